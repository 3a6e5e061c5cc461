/*
 * Opens the QR screen with the logged-in doctor's qr_image_url and checks its title. It then
 * checks that the image view ends up showing the bitmap the image loader cached for that URL.
 * Last, it checks that the same screen opened without a url finishes at once.
 */
package com.welletor.app.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.business.user.UserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserQrCodeActivityTest extends AppHarness {

    @Test
    public void showsTheUsersQrImageAndClosesWithoutOne() throws Exception {
        loginAs("13800000001");
        String url = UserStatus.getInstance().getUserInfo().qr_image_url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQrCodeActivity.class);
        // Only the copy gets the url extra; the original intent, reused at the end, still has
        // none.
        UserQrCodeActivity screen = start(new Intent(intent).putExtra("url", url));

        assertEquals("我的二维码", text(screen, R.id.base_title_bar_tv_title));
        ImageView image = screen.findViewById(R.id.qrCode_iv_image);
        // The served picture takes the loading placeholder's place.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) image.getDrawable()).getBitmap()));

        assertTrue(start(intent).isFinishing());
    }
}
