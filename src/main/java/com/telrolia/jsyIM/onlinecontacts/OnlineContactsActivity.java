/*
 * Shows one level of the department tree. The department id and context come from the launching
 * intent. Two independent requests, for sub-departments and for people, are sent through
 * ContactsInfoPresenter. Each reply replaces its own list, and the adapter's list is then rebuilt
 * with people first. Tapping a department reopens this activity for that department, and tapping a
 * person opens the detail screen; both carry txlrelease forward.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门通讯录：列出部门的人员和下级部门（人员在前），点部门进入下一级，点人员看详情
 */
public class OnlineContactsActivity extends BaseActivity implements ContactsInfoContact.View {
    private String orgId, appId, txlrelease;
    private ListView lv_list;
    /**
     * personList and departmentList hold the latest reply of each request, and mList is their
     * merge. The adapter keeps the mList instance, so it is only ever changed in place.
     */
    private final List<Object> personList = new ArrayList<>();
    private final List<Object> departmentList = new ArrayList<>();
    private final List<Object> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_online);
        String id = getIntent().getStringExtra("id");
        orgId = getIntent().getStringExtra("orgId");
        appId = getIntent().getStringExtra("appId");
        // A missing txlrelease becomes "", so relation keys use their bare names.
        txlrelease = getIntent().getStringExtra("txlrelease") == null ? "" : getIntent().getStringExtra("txlrelease");
        ((TextView) findViewById(R.id.title_self_title)).setText(getIntent().getStringExtra("departmentName"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        View footerView = View.inflate(this, R.layout.fragment_contacts_listview_footer, null);
        // A missing extra gives 0, which leaves the footer text empty.
        int personTotal = getIntent().getIntExtra("personTotal", 0);
        ((TextView) footerView.findViewById(R.id.footer)).setText(personTotal > 0 ? "共" + personTotal + "人" : "");
        // Adding a footer makes ListView wrap the adapter in a HeaderViewListAdapter, which
        // GetList has to unwrap.
        lv_list.addFooterView(footerView);
        // OnlineAdapter is an inner class, so it needs an enclosing OnlineContactsFragment
        // instance; a throwaway one is created for that.
        lv_list.setAdapter(new OnlineContactsFragment().new OnlineAdapter(mList, this, false));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Positions at or past mList.size() are the footer and are ignored.
                if (position < mList.size()) {
                    open(mList.get(position));
                }
            }
        });
        ContactsInfoContact.Presenter presenter = new ContactsInfoPresenter(this);
        // The two replies can arrive in either order; GetList merges whatever has arrived so far.
        presenter.getDepartment(id, orgId, appId, txlrelease);
        presenter.getPerson(id, orgId, appId, txlrelease);
    }

    private void open(Object item) {
        if (item instanceof Person) {
            startActivity(OnlineContactsDetailActivity.intentFor(this, (Person) item, txlrelease));
        } else {
            // Anything that is not a Person is treated as a Department.
            Department department = (Department) item;
            Intent intent = new Intent(this, OnlineContactsActivity.class);
            intent.putExtra("id", department.getId());
            intent.putExtra("orgId", department.getOrgId());
            intent.putExtra("appId", department.getAppId());
            intent.putExtra("departmentName", department.getDepartmentName());
            intent.putExtra("personTotal", department.getPersonToal());
            intent.putExtra("txlrelease", txlrelease);
            startActivity(intent);
        }
    }

    @Override
    public void GetList(List<Object> list, String titles) {
        (titles.equals("person") ? personList : departmentList).clear();
        (titles.equals("person") ? personList : departmentList).addAll(list);
        mList.clear();
        mList.addAll(personList);
        mList.addAll(departmentList);
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) lv_list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // Re-evaluated after each reply, so the empty view can show briefly before the second
        // reply arrives.
        findViewById(R.id.zwry).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void errorDialog(String type, int code) {
        // Only reveals the wlyc view; the type and code are not used.
        findViewById(R.id.wlyc).setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void dimissDialog() {
    }

    @Override
    public void Sussess() {
    }

    @Override
    public void NextView() {
    }

    @Override
    public void GetBasePersonTotal(int personTotal) {
    }
}
