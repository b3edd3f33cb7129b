/*
 * Searches contact people in the stored organisation. Pressing the button trims the typed text,
 * clears the current results and calls searchPerson. The reply's link rows go through
 * ContactsInfoPresenter.toPerson, and rows without both relations are dropped. Tapping a result
 * opens the person detail screen with the same txlrelease.
 */
package com.telrolia.jsyIM.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.onlinecontacts.ContactsInfoPresenter;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsDetailActivity;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索：按首字母、手机号、姓名或全拼查找人员，点结果看详情
 */
public class SearchActivity extends BaseActivity {
    /**
     * The adapter keeps this instance, so it is cleared and refilled in place, never replaced.
     */
    private final List<Object> mList = new ArrayList<>();
    private String txlrelease;
    private OnlineContactsFragment.OnlineAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // null becomes "", so relation keys use their bare names.
        txlrelease = getIntent().getStringExtra("txlrelease") == null ? "" : getIntent().getStringExtra("txlrelease");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        // OnlineAdapter is an inner class, so it needs an enclosing OnlineContactsFragment
        // instance.
        adapter = new OnlineContactsFragment().new OnlineAdapter(mList, this, false);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mList only ever receives Person objects from GetList, so the cast matches what
                // is stored.
                startActivity(OnlineContactsDetailActivity.intentFor(SearchActivity.this, (Person) mList.get(position), txlrelease));
            }
        });
        final EditText keyword = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as is, including an empty string.
                search(keyword.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // Old results disappear as soon as a new search starts, before any reply.
        mList.clear();
        adapter.notifyDataSetChanged();
        String orgId = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        BaseLeanCloudContacts.getInstance().searchPerson(keyword, orgId, "cp2017039", txlrelease, new BaseContactsCallBack() {
            @Override
            public void BasePersonTotal(int personTotal) {
            }

            @Override
            public void GetList(List<AVObject> list, String type) {
                // Each reply replaces the list, so with overlapping searches the reply that
                // arrives last wins.
                mList.clear();
                for (AVObject row : list) {
                    // Returns null when either relation record is missing; those rows are skipped.
                    Person person = ContactsInfoPresenter.toPerson(row, txlrelease);
                    if (person != null) {
                        mList.add(person);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // Errors are ignored, so the list stays empty after a failed search.
            @Override
            public void Error(String errorString, int errorCode) {
            }
        });
    }
}
