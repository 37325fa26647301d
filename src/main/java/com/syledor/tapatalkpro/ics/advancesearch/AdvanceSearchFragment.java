/*
 * Collects search filters from the form and the incoming contrast, then routes one search by host
 * type. newInstance stores the forum, thread id, prior contrast and source tag; onCreateView
 * inflates the form and wires the title-only and apply controls. onActivityCreated must run next,
 * since it sets host and the action bar and prefills the views from the contrast. The apply button
 * and query submission both end in search(), which reads the author and category views, so it
 * needs the view created and host set; titleOnly, showPosts, forumId and searchContrast are shared
 * between the listeners, the prefill and search.
 */
package com.syledor.tapatalkpro.ics.advancesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.forum.SearchActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

/**
 * Advanced-search form with keyword, author, category and title-only options. It builds an
 * AdvancesearchContrast and either starts a search in the host or pushes AdvanceSearchResultFragment.
 */
public final class AdvanceSearchFragment extends BaseTapatalkFragment implements View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener {
   public View rootView = null;
   public EditText authorEdit = null;
   public TextView categoryText = null;
   /**
    * Set only through newInstance; supplies the forum id for the subforum picker and is handed to
    * the result fragment.
    */
   private ForumStatus     forumStatus    = null;
   /**
    * Empty means no forum filter; search writes an empty FORUMID for both null and empty values.
    */
   public String forumId = "";
   CheckBox titleOnlyCheckBox = null;
   /**
    * Mirrors the title-only checkbox; the listeners update it only while searchContrast is
    * non-null.
    */
   boolean titleOnly = false;
   /**
    * Becomes true only for a thread-scoped prefill in onActivityCreated; search copies it into
    * SHOWPOSTS.
    */
   private boolean showPosts = false;
   public String threadId = "";
   /**
    * Null until onActivityCreated casts the activity; search reads resources through it, so search
    * must run after that.
    */
   private ActionBarHost host = null;
   private ActionBar actionBar;
   private RelativeLayout   categoriesLayout;
   private RelativeLayout   applyFilterLayout;
   private RelativeLayout authorLayout;
   private RelativeLayout titleOnlyLayout;
   private String sourceTag;
   private String username = null;
   private String forumName = null;
   /**
    * Criteria passed to newInstance, possibly null; setForum dereferences it without a check,
    * while the checkbox listeners skip their work when it is null.
    */
   AdvancesearchContrast searchContrast = null;
   /**
    * Taken only from a non-empty incoming KEYWORD; while it is null, the apply button shows a
    * toast instead of searching.
    */
   String keyword = null;

   /**
    * Assigns the arguments straight to fields, so they live only on this instance.
    */
   public static AdvanceSearchFragment newInstance(ForumStatus mForumStatus, String threadId, AdvancesearchContrast contrast, String sourceTag) {
      AdvanceSearchFragment fragment = new AdvanceSearchFragment();
      fragment.forumStatus = mForumStatus;
      fragment.threadId = threadId;
      fragment.searchContrast = contrast;
      fragment.sourceTag = sourceTag;
      return fragment;
   }

   /**
    * Casts the host to SearchActivity whenever it is set; search calls this only from its
    * ForumSearchActivity and SearchActivity branches.
    */
   private void applyContrast(AdvancesearchContrast contrast) {
      if (host != null) {
         ((SearchActivity) host).applyContrast(contrast);
      }
   }

   /**
    * Resets the bar to standard navigation with the result title, an enabled home button and no
    * subtitle; run on creation and each time the fragment is shown again.
    */
   private void configureActionBar() {
      actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      actionBar.setTitle(R.string.searchactivity_search_result_title);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setSubtitle(null);
   }

   

   public final void search(String query) {
      username = authorEdit.getText().toString().trim();
      forumName = categoryText.getText().toString().trim();
      AdvancesearchContrast contrast = new AdvancesearchContrast();
      AdvancesearchContrast contrastShare = new AdvancesearchContrast();
      contrast.KEYWORD = query.trim();
      contrastShare.KEYWORD = query.trim();
      // A category label equal to the placeholder string means no category was picked, so
      // FORUMNAME keeps its default.
      if (forumName != null && !forumName.equals(host.getResources().getString(R.string.searchactivity_search_categroies_text2))) {
         contrast.FORUMNAME = forumName;
         contrastShare.FORUMNAME = forumName;
      }
      if (forumId != null && !forumId.equals("")) {
         contrast.FORUMID = forumId;
         contrastShare.FORUMID = forumId;
      } else {
         contrast.FORUMID = "";
         contrastShare.FORUMID = "";
      }
      if (username != null && username.length() > 0) {
         contrast.USERNAME = username;
         contrastShare.USERNAME = username;
      }
      if (!showPosts) {
         contrast.SHOWPOSTS = false;
         contrastShare.SHOWPOSTS = false;
      } else {
         contrast.SHOWPOSTS = true;
         contrastShare.SHOWPOSTS = true;
      }
      // THREADID is copied as given, so a null from newInstance stays null.
      contrast.THREADID = threadId;
      contrastShare.THREADID = threadId;
      contrast.TITLEONLY = titleOnly;
      contrastShare.TITLEONLY = titleOnly;
      contrast.SHOWPOSTS = showPosts;
      contrastShare.SHOWPOSTS = showPosts;
      // Search-activity hosts receive the contrast and run the search in place; any other host
      // gets a new result fragment pushed.
      if (host instanceof ForumSearchActivity) {
         applyContrast(contrast);
         searchContrast = contrast;
         ((ForumSearchActivity) this.host).startSearch();
      } else if (host instanceof SearchActivity) {
         searchContrast = contrast;
         applyContrast(contrast);
         ((SearchActivity) this.host).startSearch();
      } else {
         // Reads the bottom entry of the host's fragment stack; get(0) requires the stack to be
         // non-empty.
         BaseTapatalkFragment f = null;
         if (this.getActivity() instanceof AdvanceSearchActivity) {
            f = ((AdvanceSearchActivity) this.getActivity()).fragmentStack.get(0);
         } else if (this.getActivity() instanceof SearchActivity) {
            f = ((SearchActivity) this.getActivity()).fragmentStack.get(0);
         }
         if (f instanceof AdvanceSearchResultFragment && contrast.THREADID != null) {
            contrast.THREADID.equals("");
         }
         // A non-empty thread id forces SHOWPOSTS on, so a search inside a thread lists posts; for
         // example THREADID "123" turns showPosts false into true, while "" or null leaves it as
         // chosen.
         if (contrast.THREADID != null) {
            if (!contrast.THREADID.equals("")) {
               contrast.SHOWPOSTS = true;
            }
         }
         AdvanceSearchResultFragment fragment = AdvanceSearchResultFragment.newInstance(this.forumStatus, contrast, sourceTag);
         // host is the same activity captured in onActivityCreated, so these two checks test one
         // object.
         if (host instanceof AdvanceSearchActivity) {
            ((AdvanceSearchActivity) this.host).pushFragment(fragment, "advance_fragment_stack_tag", true);
         } else if (this.getActivity() instanceof SearchActivity) {
            ((SearchActivity) this.host).pushFragment(fragment, "advance_fragment_stack_tag", true);
         }

      }

   }

   /**
    * Keeps forumId, the contrast and the label in step; needs a non-null searchContrast and the
    * created view.
    */
   public final void setForum(String forumId, String forumName) {
      this.forumId = forumId;
      searchContrast.FORUMID = forumId;
      searchContrast.FORUMNAME = forumName;
      categoryText.setText(forumName);
   }

   @Override
   public final boolean getUserVisibleHint() {
      return super.getUserVisibleHint();
   }

   /**
    * Runs after onCreateView, whose views it configures; the activity must implement ActionBarHost
    * or the cast fails.
    */
   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setHasOptionsMenu(true);

      this.host = (ActionBarHost) this.getActivity();
      this.actionBar = host.getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      configureActionBar();
      applyFilterLayout.setBackground(ThemeUtil.getBackgroundDrawable(host));
      // Category picking is hidden inside AdvanceSearchActivity and SearchActivity hosts and shown
      // elsewhere.
      if ((this.getActivity() instanceof AdvanceSearchActivity) || (this.getActivity() instanceof SearchActivity))
         categoriesLayout.setVisibility(View.GONE);
      else
         categoriesLayout.setVisibility(View.VISIBLE);

      if ((this.searchContrast != null)) {
         // KEYWORD must be non-null here; an empty one leaves keyword null, so the apply button
         // will only show the toast.
         if (!this.searchContrast.KEYWORD.equals("")) {
            keyword = searchContrast.KEYWORD;
         }
      }

      if (this.host != null) {
         // The forum is prefilled only when the name is non-empty and the id non-null; FORUMNAME
         // must be non-null for equals.
         if (this.searchContrast != null && !this.searchContrast.FORUMNAME.equals("") && this.searchContrast.FORUMID != null) {
            setForum(this.searchContrast.FORUMID, this.searchContrast.FORUMNAME);
         }
         // USERNAME must likewise be non-null; an empty name leaves the author field blank.
         if (this.searchContrast != null && !this.searchContrast.USERNAME.equals("")) {
            authorEdit.setText(this.searchContrast.USERNAME);
         }
         if ((searchContrast != null) && (titleOnlyCheckBox != null)) {
            titleOnlyCheckBox.setChecked(searchContrast.TITLEONLY);
         }
         if (searchContrast != null)
            if (searchContrast.THREADID != null && !searchContrast.THREADID.equals("")) {
               // For a thread-scoped search in these hosts or on a tablet, the thread id is
               // adopted, title-only is hidden and forced off, and posts are shown, with both
               // flags written back to the contrast.
               if (this.getActivity() instanceof SearchActivity || this.getActivity() instanceof AdvanceSearchActivity || StringUtil.isTablet(this.getActivity())) {
                  threadId = searchContrast.THREADID;
                  titleOnlyLayout.setVisibility(View.GONE);
                  titleOnly = false;
                  searchContrast.TITLEONLY = titleOnly;
                  showPosts = true;
                  searchContrast.SHOWPOSTS = showPosts;
               }

            }
      }

   }

   /**
    * Only the category row is handled: it opens AllSubforumListActivity for the current forum, and
    * request code 52 goes through the host activity, so the result is delivered to that activity.
    */
   @Override
   public final void onClick(View view) {
      switch (view.getId()) {
      case R.id.categorieslay:

         Intent intent = new Intent(getActivity(), AllSubforumListActivity.class);
         Bundle bExtra = new Bundle();
         bExtra.putSerializable("tapatalk_forum_id", forumStatus.getId());
         intent.putExtras(bExtra);
         this.host.startActivityForResult(intent, 52);
         break;
      default:
         break;
      }
   }

   @Override
   public final boolean onClose() {
      return false;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflates with the activity's inflater rather than the one passed in, without attaching to
      // container.
      rootView = LayoutInflater.from(getActivity()).inflate(R.layout.advancesearch, container, false);
      applyFilterLayout = (RelativeLayout) rootView.findViewById(R.id.btn_apply_filter);
      authorLayout = (RelativeLayout) rootView.findViewById(R.id.authorlay);
      authorEdit = (EditText) rootView.findViewById(R.id.authorEdit);
      categoriesLayout = (RelativeLayout) rootView.findViewById(R.id.categorieslay);
      categoriesLayout.setOnClickListener(this);
      categoryText = (TextView) rootView.findViewById(R.id.categroiesText);
      titleOnlyCheckBox = (CheckBox) rootView.findViewById(R.id.titleonly_checkbox);
      titleOnlyLayout = (RelativeLayout) rootView.findViewById(R.id.titleonlylay);
      // Tapping the row flips the checkbox; setChecked also fires the checked-change listener
      // below, which sets the same values again.
      titleOnlyLayout.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // With no contrast the tap does nothing, not even toggle the box.
            if (null != searchContrast) {
               if (titleOnlyCheckBox.isChecked()) {
                  titleOnlyCheckBox.setChecked(false);
                  titleOnly = false;
                  searchContrast.TITLEONLY = titleOnly;
               } else {
                  titleOnlyCheckBox.setChecked(true);
                  titleOnly = true;
                  searchContrast.TITLEONLY = titleOnly;
               }
            }
         }
      });
      // Keeps titleOnly and the contrast matched to direct checkbox taps; skipped when
      // searchContrast is null, so the box and titleOnly can then disagree.
      titleOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

         @Override
         public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (null != searchContrast) {
               if (arg1) {
                  titleOnly = true;
                  searchContrast.TITLEONLY = titleOnly;
               } else {
                  titleOnly = false;
                  searchContrast.TITLEONLY = titleOnly;
               }
            }

         }
      });

      applyFilterLayout.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Searches unless keyword is null, or is empty with no author; for example keyword ""
            // with author "bob" searches with an empty keyword and USERNAME "bob", while a null
            // keyword always gives the toast.
            if (keyword == null
              || (keyword.equals("") && (authorEdit.getText().toString().trim() == null || authorEdit.getText().toString().trim().equals(""))))
               Toast.makeText(AdvanceSearchFragment.this.getActivity(), R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
            else {
               forumId = forumId;
               search(keyword);
            }
            // The keyboard is hidden whether or not the search ran.
            InputMethodManager imm = (InputMethodManager) AdvanceSearchFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
         }
      });

      return rootView;
   }

   @Override
   public final void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // The title is re-enabled on every change, and the bar is reset only when the fragment
      // becomes visible.
      actionBar.setDisplayShowTitleEnabled(true);
      if (!hidden)
         configureActionBar();

   }

   
   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      item.getItemId();
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
   }

   
   @Override
   public final boolean onQueryTextChange(String newText) {
      return false;
   }

   
   /**
    * Searches with the typed query directly, not the stored keyword, and returns true to mark the
    * submission handled.
    */
   @Override
   public final boolean onQueryTextSubmit(String query) {
      search(query);
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
      return true;
   }

  
   @Override
   public final void onResume() {
      super.onResume();
   }

}
