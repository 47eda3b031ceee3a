/*
 * Shows one party member's card passed in through the launching intent: photo, name, organization,
 * user-type label and phone number. Tapping the number places a call, and the push button opens an
 * SMS composer addressed to that number. All views are filled once in onCreate from a single
 * PartyMember, which both click handlers read again when tapped.
 */
package com.calratra.dangjianyun.ui.mybranch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.GlideRoundTransform;
import com.calratra.dangjianyun.model.PartyMember;

public class CardMsgActivity extends SherlockActivity {

    ImageView imgHead;
    TextView tvName;
    TextView tvPosition;
    TextView tvStatus;
    TextView tvPhone;
    Button btnPushMsg;
    PartyMember partyMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_card_msg);
        super.onCreate(savedInstanceState);

        ExitApplication.getInstance().addActivity(this);

        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("名片信息");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardMsgActivity.this.finish();
            }
        });

        imgHead = (ImageView) findViewById(R.id.img_user_head);
        tvName = (TextView) findViewById(R.id.tv_user_name);
        tvPosition = (TextView) findViewById(R.id.tv_user_position);
        tvStatus = (TextView) findViewById(R.id.tv_user_status);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        btnPushMsg = (Button) findViewById(R.id.btn_push_msg);

        // The "partyMember" extra is required. MyBranchActivity puts it there in showCardMsg; if
        // it is absent, partyMember is null and the getPicurl call below throws.
        partyMember = (PartyMember) getIntent().getSerializableExtra("partyMember");
        // The same drawable serves as placeholder and error image. With DiskCacheStrategy.NONE the
        // photo is never written to Glide's disk cache, so it is loaded again on each visit unless
        // it is still in memory.
        Glide.with(this)
                .load(partyMember.getPicurl())
                .transform(new GlideRoundTransform(this, 5))
                .centerCrop()
                .placeholder(R.drawable.djy_sy)
                .error(R.drawable.djy_sy)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgHead);

        // Each field is set only when non-empty, so a null or empty value leaves whatever text the
        // layout supplies.
        if (!TextUtils.isEmpty(partyMember.getMembername()))
            tvName.setText(partyMember.getMembername());

        if (!TextUtils.isEmpty(partyMember.getOrganName()))
            tvPosition.setText(partyMember.getOrganName());

        if (!TextUtils.isEmpty(partyMember.getUserTypeItem()))
            tvStatus.setText(partyMember.getUserTypeItem());

        if (!TextUtils.isEmpty(partyMember.getMobile()))
            tvPhone.setText(partyMember.getMobile());

        // ACTION_CALL starts the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission. This listener is attached whether or not a number was shown,
        // unlike the SMS button's emptiness check.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + partyMember.getMobile()));
                startActivity(intent);
            }
        });

        btnPushMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(partyMember.getMobile()))
                    sendSMS(partyMember.getMobile());
            }
        });


    }

    /**
     * 打开短信界面，收件人为指定号码
     *
     * @param tel
     */
    private void sendSMS(String tel) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient filled in;
        // nothing is sent until the user sends it. It is only called with a non-empty number.
        Uri smsToUri = Uri.parse("smsto:" + tel);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent);
    }
}
