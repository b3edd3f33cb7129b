/*
 * Shows one person's name, gender icon, optional phone number, and their departments with duties.
 * Everything except the department lines comes from the extras written by intentFor. The
 * department lines are fetched with personalInformation and filled in when the reply arrives.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.List;

/**
 * 人员详情：姓名、性别，允许时显示手机号，以及所在部门和职务
 */
public class OnlineContactsDetailActivity extends BaseActivity {

    /**
     * 打开人员详情的 Intent，附带与在线通讯录相同的参数
     */
    public static Intent intentFor(Context context, Person person, String txlrelease) {
        // The keys here must match the ones onCreate reads. "username" carries the Person user id
        // and "sex" carries the gender.
        return new Intent(context, OnlineContactsDetailActivity.class)
                .putExtra("username", person.getUserId())
                .putExtra("phoneNumber", person.getPhoneNumber())
                .putExtra("name", person.getName())
                .putExtra("sex", person.getGender())
                .putExtra("showphonenumber", person.getShowPhoneNumber())
                .putExtra("txlrelease", txlrelease);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((ImageView) findViewById(R.id.ivImage)).setBackgroundResource("女".equals(getIntent().getStringExtra("sex")) ? R.drawable.icon_woman : R.drawable.icon_man);
        TextView phone = (TextView) findViewById(R.id.tv_phone);
        // A missing flag defaults to false, which hides the phone view.
        if (getIntent().getBooleanExtra("showphonenumber", false)) {
            phone.setText(getIntent().getStringExtra("phoneNumber"));
        } else {
            phone.setVisibility(View.GONE);
        }
        // null becomes "", so the relation key below has no suffix.
        final String txlrelease = getIntent().getStringExtra("txlrelease") == null ? "" : getIntent().getStringExtra("txlrelease");
        // The organisation id comes from stored preferences rather than the intent, and defaults
        // to "".
        String orgId = SharePreferenceUtil.getInstance(this).getString("mechainsmid", "");
        BaseLeanCloudContacts.getInstance().personalInformation(getIntent().getStringExtra("username"), orgId, "cp2017039", txlrelease, new BaseContactsCallBack() {
            @Override
            public void BasePersonTotal(int personTotal) {
            }

            @Override
            public void GetList(List<AVObject> list, String type) {
                // Builds one line per record: the department name, then two spaces and the duties
                // when they are non-empty. For example, rows (D1, "manager") and (D2, "") give "D1
                // manager\nD2". A missing department gives an empty name.
                StringBuilder text = new StringBuilder();
                for (AVObject row : list) {
                    AVObject department = row.getAVObject("contactsDepartment" + txlrelease);
                    String duties = row.getString("duties");
                    text.append(text.length() > 0 ? "\n" : "").append(department == null ? "" : department.getString("departmentName"))
                            .append(duties == null || duties.equals("") ? "" : "  " + duties);
                }
                ((TextView) findViewById(R.id.tv_departments)).setText(text.toString());
            }

            // Errors are ignored, so tv_departments keeps its layout text.
            @Override
            public void Error(String errorString, int errorCode) {
            }
        });
    }
}
