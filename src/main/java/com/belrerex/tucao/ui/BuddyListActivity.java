/*
 * Contact picker for starting anonymous chats, built on the views and the contacts, item and
 * indexer members of ContactsBaseActivity. initData sets up the header and adapter, wires side bar
 * letter jumps, button clicks and the search watcher. Each edit of the search text rebuilds item
 * and replaces the adapter. Tapping an entry opens ChatActivity for that contact in anonymous
 * mode. Without an "isShare" extra, Back leaves only on a second press within ExitUtil's window.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.ui.adapter.BuddyListAdapter;
import com.belrerex.tucao.ui.view.SideBar;
import com.belrerex.tucao.util.ExitUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.ArrayList;

public class BuddyListActivity extends ContactsBaseActivity implements View.OnClickListener {
	private Intent intent;
	/**
	 * Static, so the double-press state is shared by every instance of this activity.
	 */
	private static ExitUtil exit = new ExitUtil();
	private BuddyListAdapter adapter;
	private String isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_layout);
        initView();
        initData();
    }

    private void initData() {
        // item is the list that the adapter and the click handler index into. It starts as the
        // same list object as contacts until the search field's watcher replaces it.
        item = contacts;
        intent = getIntent();
        contacts_bg.setVisibility(View.GONE);
        contacts_add.setVisibility(View.GONE);
        contacts_add.setText("求速配");
        this.isShare = intent.getStringExtra("isShare");
        // With no "isShare" extra the back button is hidden, and onKeyDown then uses the
        // double-press exit.
        if (TextUtils.isEmpty(this.isShare))
            contacts_back.setVisibility(View.GONE);
        contacts_title.setText("发匿名信");
        adapter = new BuddyListAdapter(this, contacts, false);
        adapter.setIndexer(indexer);
        // The adapter is attached only when contacts is non-empty; an empty contact list leaves
        // the ListView with no adapter.
        if (contacts.size() > 0) {
            setupContactsListView();
        }
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives -1 when no contact falls under that letter, and the
                // list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contacts_listview.setSelection(position);
                }
            }
        });

        search_submit.setOnClickListener(this);
        search_exit.setOnClickListener(this);
        contacts_clear.setOnClickListener(this);
        contacts_back.setOnClickListener(this);
        contacts_add.setOnClickListener(this);
        contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BuddyListActivity.this, ChatActivity.class);
                intent.putExtra("isSecretary", true);
                // position indexes item, the list behind the current adapter, so item must always
                // be the list the adapter was built from.
                intent.putExtra("user_name", item.get(position).getName());
                intent.putExtra("mobile", item.get(position).getMobile());
                intent.putExtra("receiverId", "");
                intent.putExtra("room_id", "");
                intent.putExtra("invitation", ShareUtil.getInvitation(getApplicationContext()));
                intent.putExtra("isAnonymous", "1");
                startActivityForResult(intent, 100098);
            }
        });

        search_key_edit.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isSearch = true;
            if (StringUtils.isNotEmpty(search_key_edit.getText().toString())) {
                search_exit.setVisibility(View.GONE);
                search_submit.setVisibility(View.VISIBLE);
                contacts_clear.setVisibility(View.VISIBLE);
                String key = search_key_edit.getText().toString().trim();
                // Non-empty text replaces item with the search results and hides titleLayout.
                item = findContactByKey(key);

                titleLayout.setVisibility(View.GONE);
            } else {
                isSearch = false;
                search_exit.setVisibility(View.VISIBLE);
                search_submit.setVisibility(View.GONE);
                contacts_clear.setVisibility(View.GONE);
                // Copying into a new list keeps item separate from contacts, so a later
                // item.clear() in onClick cannot empty the full contact list.
                item = new ArrayList<ContactEntity>();
                item.addAll(contacts);
                titleLayout.setVisibility(View.VISIBLE);
            }
            adapter = new BuddyListAdapter(BuddyListActivity.this, item, isSearch);
            adapter.setIndexer(indexer);
            // This checks contacts rather than item, so an empty search result is still attached
            // and the list shows as empty.
            if (contacts.size() > 0) {
                setupContactsListView();
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable e) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupContactsListView() {

        contacts_listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.contacts_add:
                Intent intent = new Intent(BuddyListActivity.this, ContactsActivity.class);
                intent.putExtra("isFirst", "1");
                startActivity(intent);
                break;
            case R.id.search_submit:
                if (!TextUtils.isEmpty(search_key_edit.getText())) {
                    // The watcher runs on every edit, so once the text is non-empty, item already
                    // refers to a search result list rather than the initial contacts list.
                    item.clear();
                    titleLayout.setVisibility(View.GONE);
                    item = findContactByKey(search_key_edit.getText().toString().trim());
                    adapter = new BuddyListAdapter(BuddyListActivity.this, item, true);
                    adapter.setIndexer(indexer);
                    // Unlike the watcher, this path checks the result size: an empty result keeps
                    // the old adapter and shows the "no such friend" toast.
                    if (item.size() > 0) {
                        setupContactsListView();
                    } else {
                        Toast.makeText(getApplicationContext(), "无此好友", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.search_exit:
                search_exit.setVisibility(View.GONE);
                search_submit.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.contacts_clear:
                // Setting empty text fires the watcher, which restores the full contact list and
                // the title layout.
                search_key_edit.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. It finishes directly when opened for sharing; otherwise it
        // needs two presses in quick succession.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(this.isShare)) {
                if (exit.isExit()) {
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "再按一次，退出无忌", Toast.LENGTH_SHORT).show();
                    exit.doExitInOneSecond();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
