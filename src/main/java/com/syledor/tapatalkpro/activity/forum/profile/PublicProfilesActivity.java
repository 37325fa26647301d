/*
 * Hosts a PublicProfileFragment for a target user named in the intent extras and decides what
 * result, if any, to return when the user leaves. onCreate copies the extras into the fragment's
 * arguments, adds the fragment, and records it in fragmentStack and currentFragment. Results for
 * request codes 100 and 120 are forwarded to every PublicProfileFragment on that stack. The back
 * key and toolbar home run the same exit logic. When a source screen is named, a chat block of
 * the target either reopens the chat tab or reports a block; otherwise follow changes made in
 * the fragment are reported. The activity finishes in every case.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.Stack;

public class PublicProfilesActivity extends ActionBarHost {

    private String forumId;
    /**
     * Target user's id: passed to the fragment, checked for a chat block on exit, and
     * returned as tag_block_auid.
     */
    private String targetAuid;
    private String targetName;
    private String targetAvatar;
    private boolean fromChat;
    /**
     * Names the screen that opened this one; when it is null or empty, the exit logic sets no
     * result.
     */
    private String fromSource;

    /**
     * Every fragment added by this activity, in order; onActivityResult walks it to forward
     * results.
     */
    public Stack<BaseTapatalkFragment> fragmentStack = new Stack<BaseTapatalkFragment>();
    /**
     * The fragment last shown; the exit logic reads follow state and data changes from it.
     */
    private BaseTapatalkFragment currentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded, and every result still reaches super
        // afterwards.
        if (requestCode == 100 || requestCode == 120) {
            try {
                // Every profile fragment on the stack gets the result, not only the visible one.
                for (Object o : fragmentStack) {
                    if (o instanceof PublicProfileFragment) {
                        Fragment fragment = (Fragment) o;
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publicprofilesactivity);
        setupToolbar(findViewById(R.id.toolbar));
        TapatalkTracker.trackScreenView();

        targetAuid = getIntent().getStringExtra("intent_data_targetauid");
        forumId = getIntent().getStringExtra("intent_data_fid");
        targetName = getIntent().getStringExtra("intent_data_targetname");
        targetAvatar = getIntent().getStringExtra("intent_data_targetavatar");
        fromChat = getIntent().getBooleanExtra("isfromchat", false);
        fromSource = getIntent().getStringExtra("intent_data_from");
        // create fragment
        PublicProfileFragment fragment = PublicProfileFragment.newInstance();
        // create fragment arguments and put them into newly created
        // Fragment
        Bundle args = new Bundle();
        args.putString("intent_data_targetauid", targetAuid);
        args.putString("intent_data_fid", forumId);
        args.putString("intent_data_targetname", targetName);
        args.putString("intent_data_targetavatar", targetAvatar);
        args.putBoolean("intent_data_isfromchat", fromChat);
        fragment.setArguments(args);

        // Add or show the profile fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // On a fresh onCreate currentFragment is still null, so the fragment is added to
        // fl_content and pushed onto the stack. Both branches tag fragments with their hashCode,
        // the same value the lookup uses.
        if (currentFragment == null) {
            fragmentTransaction.add(R.id.fl_content, fragment,
                    String.valueOf(fragment.hashCode()));
            fragmentStack.add(fragment);
        } else {
            if (getSupportFragmentManager().findFragmentByTag(String.valueOf(fragment.hashCode())) != null) {
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.content_frame, fragment,
                        String.valueOf(fragment.hashCode()));
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.show(fragment);
                fragmentStack.add(fragment);
            }
        }

        currentFragment = fragment;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost of losing this change on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only the back key is handled here; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtil.isEmpty(fromSource)) {
                // A chat block of the target (a type-2 user connection) takes priority over
                // reporting follow changes.
                if (ChatManager.getInstance().isBlocked(targetAuid)) {
                    // The source strings are compared exactly, so callers must pass these same
                    // literals in intent_data_from.
                    if ("data_from_caht".equals(fromSource)) {
                        Intent backintent = new Intent(this, AccountEntryActivity.class);
                        backintent.putExtra("subtab", "msg");
                        backintent.putExtra("chatcatroom", true);
                        backintent.putExtra("isfrompush", true);
                        // CLEAR_TOP brings back an existing AccountEntryActivity instead of
                        // stacking a new one; the extras select the msg subtab.
                        backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(backintent);
                    } else if ("data_from_follow_list".equals(fromSource)) {
                        Intent data = new Intent();
                        data.putExtra("tag_isblock_user", true);
                        data.putExtra("tag_block_auid", targetAuid);
                        setResult(RESULT_OK, data);
                    } else if ("data_from_forum_profile".equals(fromSource)) {
                        Intent data = new Intent();
                        data.putExtra("tag_isblock_user", true);
                        data.putExtra("tag_block_auid", targetAuid);
                        setResult(RESULT_OK, data);
                    }
                } else {
                    // Target not blocked: a result is set only if the fragment reports a
                    // data change; it carries the current follow state and tag_isblock_user false.
                    if (currentFragment != null && currentFragment instanceof PublicProfileFragment) {
                        boolean isFollow = ((PublicProfileFragment) currentFragment).isFollowing();
                        if (((PublicProfileFragment) currentFragment).isDataChanged()) {
                            Intent backintent = new Intent();
                            backintent.putExtra("tag_isblock_user", false);
                            backintent.putExtra("tag_user_isfollow", isFollow);
                            backintent.putExtra("tag_block_auid", targetAuid);
                            setResult(RESULT_OK, backintent);
                        }
                    }
                }
            }
            // finish runs after every branch, and any setResult above happens before it so the
            // caller receives the data.
            finish();
            consume = true;
        }
        return consume;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same exit logic as onKeyDown; a change to one must be mirrored in the other to
                // keep back and home consistent.
                if (!StringUtil.isEmpty(fromSource)) {
                    if (ChatManager.getInstance().isBlocked(targetAuid)) {
                        if ("data_from_caht".equals(fromSource)) {
                            Intent backintent = new Intent(this, AccountEntryActivity.class);
                            backintent.putExtra("subtab", "msg");
                            backintent.putExtra("chatcatroom", true);
                            backintent.putExtra("isfrompush", true);
                            backintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(backintent);
                        } else if ("data_from_follow_list".equals(fromSource)) {
                            Intent data = new Intent();
                            data.putExtra("tag_isblock_user", true);
                            data.putExtra("tag_block_auid", targetAuid);
                            setResult(RESULT_OK, data);
                        } else if ("data_from_forum_profile".equals(fromSource)) {
                            Intent data = new Intent();
                            data.putExtra("tag_isblock_user", true);
                            data.putExtra("tag_block_auid", targetAuid);
                            setResult(RESULT_OK, data);
                        }
                    } else {
                        if (currentFragment != null && currentFragment instanceof PublicProfileFragment) {
                            boolean isFollow = ((PublicProfileFragment) currentFragment).isFollowing();
                            if (((PublicProfileFragment) currentFragment).isDataChanged()) {
                                Intent backintent = new Intent();
                                backintent.putExtra("tag_isblock_user", false);
                                backintent.putExtra("tag_user_isfollow", isFollow);
                                backintent.putExtra("tag_block_auid", targetAuid);
                                setResult(RESULT_OK, backintent);
                            }
                        }
                    }
                }
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
