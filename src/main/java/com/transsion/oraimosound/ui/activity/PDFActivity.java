/*
 * Hosts a PDF viewer layout. start() passes a device name under "name" and a document URL under
 * "data".
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;

public final class PDFActivity extends AppActivity {

    public static void start(AppActivity context, String deviceName, String url) {
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("name", deviceName);
        intent.putExtra("data", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pdf_activity;
    }

    @Override
    protected void initView() {
        // Looks up the viewer but keeps only a local reference to it.
        PDFView pdfView=findViewById(R.id.pdfView);
    }

    @Override
    protected void initData() {


    }
}
