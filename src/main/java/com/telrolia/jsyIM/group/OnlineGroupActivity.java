/*
 * Lists the names of the current user's groups in this organisation. It reuses the search layout
 * with the search box and button hidden. It reads the stored account and organisation id, asks
 * BaseLeanCloudContacts for groups, and fills a plain string list from the reply.
 */
package com.telrolia.jsyIM.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.onlinecontacts.BaseContactsCallBack;
import com.telrolia.jsyIM.onlinecontacts.BaseLeanCloudContacts;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.List;

/**
 * 专属通讯录：当前用户在本机构的群组
 */
public class OnlineGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Only the list, the back button and the empty view of the search layout are used here.
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView lv_list = (ListView) findViewById(R.id.lv_list);
        // zwry is shown whenever the adapter is empty, including while the request is pending and
        // after an error.
        lv_list.setEmptyView(findViewById(R.id.zwry));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv_list.setAdapter(adapter);
        // Both stored values default to "" when missing, and they are passed to the query
        // unchanged.
        String username = SharePreferenceUtil.getInstance(this).getString("openimaccountkey", "");
        String orgId = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        // The app id and type are fixed literals here. The person-total and error callbacks are
        // left empty, so a failure just leaves the empty view showing.
        BaseLeanCloudContacts.getInstance().getGroup(username, orgId, "cp2017039", "contacts", this, new BaseContactsCallBack() {
            @Override
            public void BasePersonTotal(int personTotal) {
            }

            @Override
            public void GetList(List<AVObject> list, String type) {
                // Each reply replaces the whole list. ArrayAdapter notifies the ListView on every
                // add by default, so no explicit refresh is needed.
                adapter.clear();
                for (AVObject group : list) {
                    adapter.add(group.getString("groupName"));
                }
            }

            @Override
            public void Error(String errorString, int errorCode) {
            }
        });
    }
}
