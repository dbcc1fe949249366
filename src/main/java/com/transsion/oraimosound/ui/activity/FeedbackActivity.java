/*
 * Collects a feedback report: a required description and contact, plus up to four uploaded image
 * or video attachments shown in a grid that ends with an "add" tile while there is room. One code
 * from MyUtils.generateCode(), made in initData, is sent with every upload, delete and the final
 * submit. A tap on the add tile opens a media-type menu, then a picker, then an upload whose
 * result is inserted before the tile, and checkFileList keeps the tile count right. On submit,
 * each attachment id is added as a temporary global EasyHttp parameter, so it travels with the
 * feedback request, and is removed when that request ends or the screen is destroyed.
 */
package com.transsion.oraimosound.ui.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.DeleteFileApi;
import com.transsion.oraimosound.http.api.FeedbackApi;
import com.transsion.oraimosound.http.api.UploadFileApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.ui.adapter.ImageVideoAdapter;
import com.transsion.oraimosound.ui.dialog.MenuDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

@SuppressLint("NonConstantResourceId")
public final class FeedbackActivity extends AppActivity {

    TextView tv_hint;
    EditText edit_description;
    EditText edit_contact;
    TextView tv_description_hint;
    TextView tv_contact_hint;
    TextView tv_desc_count;
    RecyclerView mRecyclerView;

    /**
     * Items with an empty type are the add tile; every other item is an uploaded file described by
     * the server's response.
     */
    ImageVideoAdapter mImageVideoAdapter;
    /**
     * Names of the global request parameters added in submit(), kept so removeFileKeys can take
     * them back out.
     */
    List<String> fileKeys;
    /**
     * Created once per screen in initData and passed to every upload, delete and submit call.
     */
    String mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initView() {
        tv_hint = findViewById(R.id.tv_hint);
        edit_description = findViewById(R.id.edit_description);
        edit_contact = findViewById(R.id.edit_contact);
        tv_description_hint = findViewById(R.id.tv_description_hint);
        tv_description_hint = findViewById(R.id.tv_description_hint);
        tv_contact_hint = findViewById(R.id.tv_contact_hint);
        tv_desc_count = findViewById(R.id.tv_desc_count);
        mRecyclerView = findViewById(R.id.recycler_view);
        mImageVideoAdapter = new ImageVideoAdapter();
        mImageVideoAdapter.addChildClickViewIds(R.id.iv_delete);
        // Only the delete icon inside an item is registered for child clicks, so this handler only
        // asks the server to delete that item's file.
        mImageVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                UploadFileApi.Bean bean = mImageVideoAdapter.getItem(position);
                deleteFile(bean);
            }
        });
        mImageVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            UploadFileApi.Bean bean = mImageVideoAdapter.getItem(position);
            // An empty type marks the add tile, so a tap on it starts a new upload, while a tap on
            // an uploaded file opens its URL.
            if (TextUtils.isEmpty(bean.getType())) {
                //add
                showFileSelectDialog();
            } else {
                //openByBrowser
                openFile(bean);
            }
        });
        mRecyclerView.setAdapter(mImageVideoAdapter);

        SpanUtils.with(tv_hint)
                .append(StringUtils.getString(R.string.feedback_hint_1))
                .append(" ")
                .appendLine(StringUtils.getString(R.string.feedback_hint_1_click))
                .setClickSpan(ColorUtils.getColor(R.color.common_accent_color), true, v -> {
                    MyUtils.downloadShareFile(this, "https://audio.vendor.example/u/_announcement/96dfa1c77128db0458ef7209f297e101.pdf", "application/pdf");
                })
                .appendLine()
                .append(StringUtils.getString(R.string.feedback_hint_2))
                .create();

        // A transparent highlight stops the clickable span from showing a colored block when it is
        // tapped.
        tv_hint.setHighlightColor(ColorUtils.getColor(R.color.transparent));
        setOnClickListener(R.id.btn_submit);
        edit_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current character count of the description on every edit.
                tv_desc_count.setText(StringUtils.getString(R.string.edit_count_d, String.valueOf(s.toString().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {
        mCode = MyUtils.generateCode();
        List<UploadFileApi.Bean> list = new ArrayList<>();
        list.add(getAddFileItem());
        // The grid starts with only the add tile.
        mImageVideoAdapter.setNewInstance(list);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private UploadFileApi.Bean getAddFileItem() {
        UploadFileApi.Bean bean = new UploadFileApi.Bean();
        // The empty type is what the rest of the class checks to recognise this tile.
        bean.setType("");
        return bean;
    }

    private void showFileSelectDialog() {
        new MenuDialog.Builder(this)
                .setCancel(null)
                .setList(Arrays.asList(
                        StringUtils.getString(R.string.upload_image),
                        StringUtils.getString(R.string.upload_video)))
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        // On API 33 and later, media read permissions are checked; on older
                        // versions, storage permissions are. If they are missing, a confirm dialog
                        // is shown first and its button then opens the picker.
                        String[] permissions = MyUtils.isApi33() ?
                                new String[]{Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO}
                                :
                                new String[]{Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE};

                        if (XXPermissions.isGranted(FeedbackActivity.this, permissions)) {
                            startFileSelect(position);
                        } else {
                            DialogUtils.showConfirm(FeedbackActivity.this, R.string.image_tips, v -> {
                                startFileSelect(position);
                            });
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private void startFileSelect(int position) {
        // Menu position 0 is the image entry and any other position is video. Only the first
        // selected item is uploaded.
        if (position == 0) {
            ImageSelectActivity.start(this, new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(List<String> data) {
                    String filePath = data.get(0);
                    uploadFile(false, filePath);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            VideoSelectActivity.start(this, new VideoSelectActivity.OnVideoSelectListener() {
                @Override
                public void onSelected(List<VideoSelectActivity.VideoBean> data) {
                    String filePath = data.get(0).getVideoPath();
                    uploadFile(true, filePath);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void uploadFile(boolean isVideo, String filePath) {
        // When the size check for the chosen type returns true, an error is shown and nothing is
        // uploaded.
        if (isVideo) {
            if (MyUtils.checkFileSize30(filePath)) {
                DialogUtils.showError(getContext(), R.string.file_size_error);
                return;
            }
        } else {
            if (MyUtils.checkFileSize5(filePath)) {
                DialogUtils.showError(getContext(), R.string.image_file_size_error);
                return;
            }
        }
        EasyHttp.post(this)
                .api(new UploadFileApi(new File(filePath), mCode))
                .request(new HttpCallback<HttpData<UploadFileApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UploadFileApi.Bean> result) {
                        if (result != null && result.getData() != null) {
                            DialogUtils.showSucceed(getContext(), R.string.file_upload_succeed);
                            // Inserts the uploaded file before the last item, which is the add
                            // tile, so the tile stays at the end.
                            mImageVideoAdapter.addData(mImageVideoAdapter.getItemCount() - 1, result.getData());
                            checkFileList();
                        } else {
                            DialogUtils.showError(getContext(), R.string.file_upload_faild);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        DialogUtils.showError(getContext(), R.string.file_upload_faild);
                    }
                });
    }

    private void deleteFile(UploadFileApi.Bean bean) {
        // The item is removed from the grid only after the server confirms the delete.
        EasyHttp.post(this)
                .api(new DeleteFileApi(mCode, bean.getAid()))
                .request(new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        mImageVideoAdapter.remove(bean);
                        checkFileList();
                    }
                });
    }

    /**
     * Keeps the grid at no more than four files, with an add tile at the end only while there is
     * room. Example: with four files and the tile (size 5), the size is above 4, so the last item
     * (the tile) is removed and the re-check on size 4 changes nothing. After one is deleted, size
     * 3 with a file last gets a new tile.
     */
    private void checkFileList() {
        if (mImageVideoAdapter.getData() == null) {
            // A null list is replaced by a list holding only the add tile.
            mImageVideoAdapter.setNewInstance(Arrays.asList(getAddFileItem()));
            return;
        }
        if (mImageVideoAdapter.getData().size() <= 3 &&
                !TextUtils.isEmpty(mImageVideoAdapter.getData().get(mImageVideoAdapter.getItemCount() - 1).getType())) {
            mImageVideoAdapter.addData(getAddFileItem());
        } else if (mImageVideoAdapter.getData().size() > 4) {
            mImageVideoAdapter.removeAt(mImageVideoAdapter.getItemCount() - 1);
            checkFileList();
        }
    }

    private void openFile(UploadFileApi.Bean bean) {
        MyUtils.openSystemBrowser(bean.getUrl());
    }

    private void submit() {
        String description = edit_description.getText().toString();
        String contact = edit_contact.getText().toString();
        // Each required field shows its hint only while it is empty, and the request is sent only
        // when both are filled.
        tv_description_hint.setVisibility(TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
        tv_contact_hint.setVisibility(TextUtils.isEmpty(contact) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(contact)) {
            fileKeys = new ArrayList<>();
            // The index i is the grid position. Because the add tile is always last, files get
            // keys files[0], files[1] and so on, in display order.
            for (int i = 0; i < mImageVideoAdapter.getData().size(); i++) {
                if (!TextUtils.isEmpty(mImageVideoAdapter.getData().get(i).getType())) {
                    String key = "files[" + i + "]";
                    // Added as global EasyHttp parameters so the attachment ids are sent along
                    // with the feedback request, which itself carries only the code, description
                    // and contact.
                    EasyConfig.getInstance().addParam(key, mImageVideoAdapter.getData().get(i).getAid());
                    fileKeys.add(key);
                }
            }
            EasyHttp.post(this)
                    .api(new FeedbackApi(mCode, description, contact))
                    .request(new HttpCallback<HttpData<Void>>(FeedbackActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            DialogUtils.showSucceed(getContext(), R.string.successfully_submit, dialog -> {
                                finish();
                            });
                        }

                        @Override
                        public void onEnd(@NonNull Call call) {
                            super.onEnd(call);
                            removeFileKeys();
                        }
                    });
        }
    }

    private void removeFileKeys() {
        if (fileKeys != null && !fileKeys.isEmpty()) {
            for (String key : fileKeys) {
                EasyConfig.getInstance().removeParam(key);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the parameters here in case the screen closes before the request ends.
        removeFileKeys();
    }
}
