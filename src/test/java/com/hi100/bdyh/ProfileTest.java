/*
 * Drives the profile screens end to end under Robolectric. Each test registers or logs in, opens
 * the user tab of MainActivity, follows taps into MyInfoActivity, TextEditActivity or
 * FeedbackActivity, and then checks the screens, the logged-in user in memory and, where it
 * matters, the server's stored user. The helpers myInfo, row, sub and text reach SettingView rows
 * by group id and index. pick and sheet answer the list dialogs and the action sheet that the
 * screens open. glideModel reads by reflection which URL Glide was asked to load, and Pics is
 * registered under MediaStore's authority so that a gallery pick resolves to a real temporary
 * JPEG.
 */
package com.hi100.bdyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.ui.FeedbackActivity;
import com.hi100.bdyh.ui.MainActivity;
import com.hi100.bdyh.ui.MyInfoActivity;
import com.hi100.bdyh.ui.TextEditActivity;
import com.hi100.bdyh.utils.ImageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Edit profile, change avatar and feedback, each from the user tab. */
public class ProfileTest extends AppTest {

    @Test
    public void textFieldEditRefreshesRowsAndUserTab() {
        // The nick is read before any UI runs, so the edit screen's prefill can be compared with
        // it.
        String nick = register().getUser().getNick();
        MainActivity main = start(MainActivity.class);
        MyInfoActivity info = myInfo(main);
        // Row 0 of the first group is the nickname row, and tapping it launches the text edit
        // screen built on the next line.
        row(info, R.id.setting_view_01, 0).performClick();
        TextEditActivity edit = start(TextEditActivity.class, started(info));
        assertEquals(nick, ((TextView) edit.findViewById(R.id.text_tv)).getText().toString());

        // An empty field is refused on the spot: the error is set on the text view itself rather
        // than shown as a toast.
        type(edit, R.id.text_tv, "");
        click(edit, R.id.ok_btn);
        assertEquals(edit.getString(R.string.error_field_required),
                String.valueOf(((TextView) edit.findViewById(R.id.text_tv)).getError()));
        // Twenty-one characters, one over the 20 named in the expected message, so the refusal
        // arrives later as a toast and the screen stays open.
        type(edit, R.id.text_tv, "一二三四五六七八九十一二三四五六七八九十一");
        click(edit, R.id.ok_btn);
        // Waiting only for the prefix and then asserting the full text makes a wrong message fail
        // with a readable diff instead of a timeout.
        await("refusal", () -> String.valueOf(toast()).startsWith("修改失败"));
        assertEquals("修改失败：昵称不能超过20个字", toast());
        assertFalse(edit.isFinishing());

        // Prefixing one character keeps the name different from the old one, and within the limit
        // for any nick of up to 19 characters.
        String renamed = "新" + nick;
        type(edit, R.id.text_tv, renamed);
        click(edit, R.id.ok_btn);
        // A successful save finishes the edit screen. The four checks then cover the profile row,
        // the profile header, the user tab header and the in-memory log-in user.
        await("edit saved", edit::isFinishing);
        assertEquals(renamed, sub(info, R.id.setting_view_01, 0));
        assertEquals(renamed, text(info, R.id.name_tv));
        assertEquals(renamed, text(main, R.id.name_tv));
        assertEquals(renamed, YueJianApplication.mLoginUser.getUser().getNick());
    }

    @Test
    public void pickersAndDialogsStoreTheValue() {
        register();
        MyInfoActivity info = myInfo(start(MainActivity.class));
        // Each entry is a row index, the label shown in the picker and the subtitle the row then
        // shows. For example, picking "175cm" on row 2 leaves "175", so the row shows the number
        // without its unit.
        String[][] picks = {{"1", "30", "30"}, {"2", "175cm", "175"}, {"3", "60kg", "60"}};
        for (String[] p : picks) {
            row(info, R.id.setting_view_01, Integer.parseInt(p[0])).performClick();
            pick(p[1]);
            // The wait is per row because the subtitle changes asynchronously after the pick.
            await(p[1], () -> p[2].equals(sub(info, R.id.setting_view_01, Integer.parseInt(p[0]))));
        }
        // Rows 0 and 3 of the second group open list dialogs. Both picks are made before waiting,
        // and the wait needs both values.
        row(info, R.id.setting_view_02, 0).performClick();
        pick("研究生");
        row(info, R.id.setting_view_02, 3).performClick();
        pick("已婚");
        await("dialog rows", () -> "研究生".equals(sub(info, R.id.setting_view_02, 0))
                && "已婚".equals(sub(info, R.id.setting_view_02, 3)));

        // A new screen fills its rows from the server's stored user.
        MyInfoActivity again = start(MyInfoActivity.class);
        // Once the marital row is filled, the other rows are read without waiting. The picker rows
        // come back as bare numbers.
        await("stored values", () -> "已婚".equals(sub(again, R.id.setting_view_02, 3)));
        assertEquals("30", sub(again, R.id.setting_view_01, 1));
        assertEquals("175", sub(again, R.id.setting_view_01, 2));
        assertEquals("60", sub(again, R.id.setting_view_01, 3));
        assertEquals("研究生", sub(again, R.id.setting_view_02, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromGalleryOrCameraIsUploaded() throws Exception {
        register();
        MainActivity main = start(MainActivity.class);
        MyInfoActivity info = myInfo(main);
        // The tab's head view is kept so that its Glide request can be watched after each upload.
        View tabHead = main.findViewById(R.id.head_iv);

        // A real 640x480 JPEG on disk, because the picked URI resolves to a file path through
        // Pics' _data column.
        File picked = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        Pics.path = picked.getPath();
        // With Pics answering for MediaStore's authority, the content URI passed back below can be
        // resolved.
        Robolectric.setupContentProvider(Pics.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult gallery = sheet(info, "相册选择");
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The number in this URI is never read: Pics returns the one path for any query.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // An upload counts as seen once the tab head's Glide model contains /upload/.
        await("gallery upload", () -> glideModel(tabHead).contains("/upload/"));
        String fromGallery = uploadedHead(main, info);

        // With storage removed, a camera result is refused with a toast instead of leading to an
        // upload.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowActivity.IntentForResult camera = sheet(info, "拍照");
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The test writes the photo file itself, at 480x640. The result intent carries no data, so
        // the image must come from that file.
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", ImageHelper.getPhotoFile());
        shadowOf(info).receiveResult(sheet(info, "拍照").intent, Activity.RESULT_OK, null);
        // The camera upload shows up as the tab head's URL changing from the gallery one.
        await("camera upload", () -> !fromGallery.equals(glideModel(tabHead)));
        uploadedHead(main, info);
        // A cancelled camera uploads nothing, though an earlier photo is still in the file.
        shadowOf(info).receiveResult(sheet(info, "拍照").intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackNeedsContent() {
        // Uses an existing account instead of registering. Row 0 of the user tab's third group
        // opens the feedback screen.
        login("xiaoyu", "123456");
        MainActivity main = start(MainActivity.class);
        row(main, R.id.setting_view_03, 0).performClick();
        FeedbackActivity feedback = start(FeedbackActivity.class, started(main));
        // An empty submission is refused with the toast checked below.
        click(feedback, R.id.ok_btn);
        assertEquals("内容不能为空", toast());
        type(feedback, R.id.content_et, "希望多一些附近的人");
        click(feedback, R.id.ok_btn);
        // After a save with content, the screen finishes and then the thank-you toast is checked.
        await("feedback saved", feedback::isFinishing);
        assertEquals("您的建议已提交，谢谢！", toast());
    }

    /** The device's MediaStore: the picked image's row ("_data" is its file) and the file scan. */
    public static class Pics extends ContentProvider {
        /**
         * Set by the test before the provider is registered. It is static because Robolectric
         * creates the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every query answers one row holding only _data, whatever URI, projection or
            // selection it is given.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Inserts, deletes and updates change nothing: insert gives null, delete and update give
         * 0.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** The user tab's "我的资料" row opens MyInfoActivity, whose rows fill from the server. */
    private static MyInfoActivity myInfo(MainActivity main) {
        ((android.view.ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();
        // Index 3 of the tab bar is the fourth tab. That tap must come before this one, so that
        // the user tab's rows are the ones shown.
        row(main, R.id.setting_view_02, 0).performClick();
        MyInfoActivity info = start(MyInfoActivity.class, started(main));
        String nick = YueJianApplication.mLoginUser.getUser().getNick();
        // The screen counts as filled when the nickname row shows the log-in user's nick. Row 1 of
        // the third group must still read 未填写.
        await("rows filled", () -> nick.equals(sub(info, R.id.setting_view_01, 0)));
        assertEquals("未填写", sub(info, R.id.setting_view_03, 1));
        return info;
    }

    /**
     * The index counts items within one SettingView group, from 0.
     */
    private static View row(Activity screen, int settingView, int index) {
        return ((SettingView) screen.findViewById(settingView)).getItemView(index);
    }

    /**
     * The subtitle is the value a row shows beside its title.
     */
    private static String sub(Activity screen, int settingView, int index) {
        return text(row(screen, settingView, index), R.id.setting_view_basic_item_h_subtitle);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the item with this label in the list dialog shown last. */
    private static void pick(String label) {
        // Accepts a framework or a support AlertDialog. Any other dialog class fails the cast with
        // ClassCastException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels are compared through String.valueOf, which matches how OptionsPickerView
            // turns its items into list labels.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // An item click on a list with no check marks fires the dialog's item listener,
                // and AlertDialog then dismisses.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Taps the head, then the action sheet's button; the screen asks for a picture with 10001/10002. */
    private static ShadowActivity.IntentForResult sheet(MyInfoActivity info, String button) {
        // The head opens the action sheet fragment, which is added over the content view, so its
        // buttons are found by walking the window's view tree.
        click(info, R.id.head_iv);
        // The wait is needed because the fragment transaction commits asynchronously, so the
        // buttons are not there straight after the tap.
        await("action sheet", () -> find(info.getWindow().getDecorView(), button) != null);
        find(info.getWindow().getDecorView(), button).performClick();
        // This call consumes the launch, so each call to sheet sees only the launch its own tap
        // caused.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        // For example, 相册选择 must give 10001, and any other label must give 10002.
        assertEquals("相册选择".equals(button) ? 10001 : 10002, asked.requestCode);
        return asked;
    }

    /**
     * A depth-first search that returns the first Button whose text equals the label, or null when
     * none does.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The uploaded head: the server's stored one, kept by the log-in user and shown by both screens. */
    private static String uploadedHead(MainActivity main, MyInfoActivity info) {
        // For a uid of 7, the URL must contain "/upload/7-". The URL is also the assertion
        // message, so a failure shows it.
        String head = glideModel(main.findViewById(R.id.head_iv));
        assertTrue(head, head.contains("/upload/" + YueJianApplication.mLoginUser.getUser().getUid() + "-"));
        assertEquals(head, YueJianApplication.mLoginUser.getUser().getHeadPic());
        await("head on the profile screen", () -> head.equals(glideModel(info.findViewById(R.id.head_iv))));
        // The reference carries the callback's value to the polling lambda. Null means no reply
        // yet, so a user with no head picture would time out.
        AtomicReference<String> stored = new AtomicReference<>();
        UserService.getInstance().get(YueJianApplication.mLoginUser.getUser().getUid(),
                new BasicLogic.VolleyListener<com.hi100.bdyh.logic.bean.user.UserBase>() {
                    @Override
                    public void onVolleyListener(com.hi100.bdyh.logic.bean.user.UserBase user, String status) {
                        stored.set(user.getHeadPic());
                    }
                });
        await("stored head", () -> stored.get() != null);
        assertEquals(head, stored.get());
        // Both upload paths leave the image in the photo file, so it must not be empty.
        assertTrue(ImageHelper.getPhotoFile().length() > 0);
        return head;
    }

    /** The URL Glide was last asked to show in the view. */
    private static String glideModel(View view) {
        // Glide keeps its request in the view's tag under glide_tag. Null means nothing was ever
        // requested for this view.
        Object request = view.getTag(R.id.glide_tag);
        if (request == null) {
            return null;
        }
        try {
            // getDeclaredField looks only at the request's own class, so a field named differently
            // or declared in a superclass ends in an AssertionError.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return String.valueOf(model.get(request));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
