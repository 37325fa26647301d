/*
 * Hosts the info screens for a chat thread taken from the bthread extra. The open extra picks the
 * page: value 1 adds a settings fragment that also receives the chat bean, and any other value
 * adds a pager fragment that gets the choice. Member updates are routed into the settings
 * fragment, and the back key first hides the toolbar's search container.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.ui.base.BaseTapatalkFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.activity.ActionBarHost;

import java.util.List;

public class ChatRoomInfoActivity extends ActionBarHost {
    /**
     * A flag that is only stored and read back through setSearchMode and isSearchMode.
     */
    private boolean  searchMode = false;
    private View searchContainer;

    private ChatRoomSettingFragment infoFragment;

    /**
     * Delegates with role 0. infoFragment is only created when open is 1, so this must not be
     * called in the other modes.
     */
    public final void addUser(BUser user){
        infoFragment.updateMemberRole(user, 0);
    }

    /**
     * The call is ignored when the settings fragment was never created.
     */
    public final void setUsers(List<BUser> users) {
        if(infoFragment != null)
            infoFragment.addMembers(users);
    }

    public final void setSearchMode(boolean mode) {
        searchMode = mode;
    }

    public final boolean isSearchMode(){
        return searchMode;
    }

    @Override
    public void onBackPressed() {
        // The toolbar search container is hidden before the default back handling pops or closes
        // the screen.
        searchContainer.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_relative);
        this.setupToolbar(findViewById(R.id.toolbar));

        searchContainer = getToolbar().findViewById(R.id.exploresearch_container);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        thread = (BThread) getIntent().getSerializableExtra("bthread");
        // open defaults to 1. Any value other than 1 is passed unchanged to ChatInfoPagerFragment
        // as its choice.
        int choice = getIntent().getIntExtra("open",1);
        // Without a bthread extra no fragment is added, so the content frame stays empty.
        if (thread != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BaseTapatalkFragment fragment;
            if (choice == 1){
                TapaTalkToChatBean chatBean = (TapaTalkToChatBean) getIntent().getSerializableExtra("tapachatbean");
                infoFragment = ChatRoomSettingFragment.newInstance(thread);
                infoFragment.setTapatalkChatBean(chatBean);
                fragment = infoFragment;
            } else {
                fragment = ChatInfoPagerFragment.newInstance(thread, choice);
            }
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }

    private BThread thread;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
