/*
 * Builds one text-input row for each search field named in the "searchfields" extra. Once every
 * row has text, it passes the field types and the entered values to CertificateDetailListActivity.
 * initData splits the extra into parallel lists indexed by field position: list_type holds each
 * type, list_value each label shown in the rows, and list_input the current text, which starts out
 * empty. The inner adapter writes each row's text back into list_input at its position, and the
 * submit handler reads it from there.
 */
package com.privaria.certification.certification.certificatesearch;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

public class CertificateSearchActivity extends BaseActivity {
    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    CertificateSearchAdapter certificateAdapter;
    LRecyclerViewAdapter mAdapter;
    /**
     * Read from the intent extras in initData; searchfields must be present, since isEmpty is
     * called on it.
     */
    private String diploma_id, searchfields, searchfields_name;
    /**
     * list, list_type, list_value and list_input share indexes: entry i of each belongs to search
     * field i.
     */
    private ArrayList list_type = new ArrayList<>();
    private ArrayList list_value = new ArrayList<>();
    private ArrayList list_input = new ArrayList<>();
    private ArrayList list = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_search;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initToolbar(R.string.certificate_search);
        Bundle bundle = getIntent().getExtras();
        diploma_id = bundle.getString("typeid");
        searchfields = bundle.getString("searchfields");
        searchfields_name = bundle.getString("searchfields_name");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        certificateAdapter = new CertificateSearchAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(linearLayoutManager);
        rv_list_view.setAdapter(mAdapter);
        // Header, footer, load-more and pull-refresh are all switched off, so the list acts as a
        // fixed form.
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rv_list_view.setLoadMoreEnabled(false);
        rv_list_view.setPullRefreshEnabled(false);
        if (!searchfields.isEmpty()) {
            // each field is "type:label", separated by commas
            String[] fields = searchfields.split(",");
            for (int i = 0; i < fields.length; i++) {
                list.add(i, fields[i]);
                // Splitting on the colon turns "1:Name" into type "1" and label "Name"; a field
                // with no colon has no second part, and reading it throws.
                String[] fields_value = fields[i].split(":");
                list_type.add(i, fields_value[0]);
                list_value.add(i, fields_value[1]);
                // Every field starts empty, so submit stays blocked until each row has been typed
                // into.
                list_input.add(i, "");
            }
            // Only the labels reach the adapter, so a row's position equals the field index used
            // in list_input.
            certificateAdapter.addAll(list_value);
            mAdapter.notifyDataSetChanged();
            rv_list_view.refreshComplete(10);
        }
        LogUtils.d("pppppppppppppp==" + list.size());
    }

    @Override
    protected void initSetListener() {
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks the fields in order and stops at the first empty one, naming its label in
                // the prompt.
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(String.valueOf(list_input.get(i)))) {
                        Toast.makeText(this, "请输入" + list_value.get(i), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("diploma_id", diploma_id);
                // The receiving screen gets types and values as two lists aligned by index.
                bundle.putStringArrayList("list_type", list_type);
                bundle.putStringArrayList("list_input", list_input);
                bundle.putString("searchfields_name", searchfields_name);
                LogUtils.d("pppppppppppppp==" + list_input);
                gotoActivity(CertificateDetailListActivity.class, bundle, false);
                break;
        }
    }

    /**
     * Each row shows one label as its title and hint, and copies the typed text into list_input at
     * that row's position.
     */
    class CertificateSearchAdapter extends ListBaseAdapter<ArrayList<String>> {
        public CertificateSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_certification_search;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            TextView certificate_title = holder.getView(R.id.certificate_title);
            EditText certificate_num = holder.getView(R.id.certificate_num);
            LogUtils.d("pppppppppppppp==" + mDataList.get(position));
            certificate_title.setText("" + mDataList.get(position));
            certificate_num.setHint("请输入" + mDataList.get(position));
            certificate_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the field's whole current text rather than the change, so this entry
                    // of list_input holds what the user last typed into the row.
                    list_input.set(position, certificate_num.getText().toString());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
