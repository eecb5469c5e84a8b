/*
 * Displays a company certificate's name, number, end date and "faren" value, all read from the
 * launching Intent's extras, under a toolbar titled with R.string.title_bookdetail. Views are
 * bound with ButterKnife @BindView, the layout id comes from setLayoutId, and initView does all
 * the work while initData and initSetListener stay empty.
 */
package com.privaria.certification.certification;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.util.Utils;

public class ComcertifiDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.com_name)
    TextView com_name;
    @BindView(R.id.com_date)
    TextView com_date;
    @BindView(R.id.com_number)
    TextView com_number;
    @BindView(R.id.com_opname)
    TextView com_opname;
    private String name,number,faren;
    private String operator_name;
    Long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_comcertifi_detail;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initView() {
        initToolbar(R.string.title_bookdetail);
        name=getIntent().getExtras().getString("name");
        number=getIntent().getExtras().getString("number");
        faren=getIntent().getExtras().getString("faren");
        // getLong yields 0 when "endTime" is absent, and that 0 is what is then formatted as
        // yyyy-MM-dd.
        endTime=getIntent().getExtras().getLong("endTime");

        // Prefixing "" makes a missing string extra appear as the text null instead of passing
        // null to setText.
        com_name.setText(""+name);
        com_number.setText("" + number);
        com_date.setText("" + Utils.getDataFormatString(endTime, "yyyy-MM-dd"));
        com_opname.setText(""+faren);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }

}
