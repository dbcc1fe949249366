/*
 * Screen that only inflates the activity_ai_voice_prompt layout through the AppActivity hooks; its
 * view and data setup steps do nothing.
 */
package com.transsion.oraimosound.ui.activity.ai;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;

public class AIVoicePromptActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_voice_prompt;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
