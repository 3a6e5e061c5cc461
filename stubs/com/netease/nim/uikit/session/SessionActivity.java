package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.SessionTopClick;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the NetEase IM UI kit's chat screen (P2P or team). No message can be sent here: it
 * names the session and offers the header's two actions, patient detail and end of the
 * consultation (buttons android.R.id.button1 and button2), which go to the listener set on
 * SessionTopClick.
 */
public class SessionActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    public static void start(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, SessionActivity.class)
                .putExtra(EXTRA_ACCOUNT, sessionId)
                .putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        setTitle(mSessionId);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(getIntent().getSerializableExtra(EXTRA_TYPE) == SessionTypeEnum.Team
                ? "群聊：" + mSessionId : "会话：" + mSessionId);
        layout.addView(name);
        layout.addView(button(android.R.id.button1, "病人详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionTopClick.getInstance().patientDetail(mSessionId);
            }
        }));
        layout.addView(button(android.R.id.button2, "结束会话", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionTopClick.getInstance().end(mSessionId);
            }
        }));
        setContentView(layout);
    }

    private Button button(int id, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
