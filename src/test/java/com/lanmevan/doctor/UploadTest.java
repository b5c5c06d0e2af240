/*
 * Tests the certificate upload on the registration screen opened with type 3. certificateStep
 * creates an uncertified application, waits for the upload token the app fetches as it starts,
 * logs in, confirms the main tabs' request for a certificate and opens the registration screen
 * that follows. Photos reach the screen through RegisterTest.pickFromAlbum, and served fetches the
 * stored bytes for a key so they can be compared with the local file. One test has a large photo
 * recompressed and sent as the certificate; the other has the upload fail for a missing file and
 * for a refused token.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.click;
import static com.lanmevan.doctor.App.clickDialog;
import static com.lanmevan.doctor.RegisterTest.pickFromAlbum;
import static com.lanmevan.doctor.RegisterTest.served;
import static com.lanmevan.doctor.RegisterTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

/** Uploads, through the certificate step that the main tabs open for an uncertified application (registration type 3). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private RegisterActivity certificateStep(String phone) throws Exception {
        AccountTest.newApplication(phone);
        // Uploads need the token from the upload settings, so the step waits until it is stored
        // before going on.
        App.waitFor(() -> SharedPreferencesManager.getInstance().getCdn().getToken() != null);
        App.login(phone);
        // the main tabs ask an application without certificate for one
        clickDialog(R.id.button1);
        Intent cert = App.nextStarted();
        // Type 3 is the certificate step, which shows only the picture area.
        assertEquals(3, cert.getIntExtra("type", -1));
        RegisterActivity reg = App.open(cert);
        assertTrue(shown(reg, R.id.ll_pic));
        return reg;
    }

    @Test
    public void largePhotoIsRecompressedPutToTheHostAndItsKeySentAsTheCertificate() throws Exception {
        RegisterActivity reg = certificateStep("13700000081");
        click(reg, R.id.bt);
        // Submitting before any upload is refused with a toast.
        assertEquals(app.getString(R.string.register_cer_upload_first), App.lastToast());

        File photo = new File(app.getExternalCacheDir(), "big.png");
        // Random colours barely compress, so the PNG of 1100 by 1100 pixels exceeds 2 MB; seed 7
        // makes the file the same on every run.
        BufferedImage noise = new BufferedImage(1100, 1100, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 1100; y++) for (int x = 0; x < 1100; x++) noise.setRGB(x, y, random.nextInt());
        ImageIO.write(noise, "png", photo);
        assertTrue(photo.length() > 2 * 1024 * 1024);

        click(reg, R.id.btn_add);
        pickFromAlbum(reg, photo);
        App.waitFor(() -> shown(reg, R.id.iv_show));
        // The same file is checked again: the screen rewrote it in place at under 2 MB before
        // showing the preview.
        assertTrue(photo.length() < 2 * 1024 * 1024);
        click(reg, R.id.bt);
        App.waitFor(reg::isFinishing);
        assertEquals(MainTabActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(UserManager.isCert());
        // The certificate key stored for the user serves exactly the bytes of the recompressed
        // file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(UserManager.getCurrentUser().getCertImg()));
    }

    @Test
    public void missingFileOrRefusedTokenFailsTheUpload() throws Exception {
        RegisterActivity reg = certificateStep("13700000082");
        click(reg, R.id.btn_add);
        pickFromAlbum(reg, new File(app.getExternalCacheDir(), "gone.png"));
        // A file that does not exist fails at once: the toast shows, the add button stays and no
        // preview appears.
        assertEquals(app.getString(R.string.register_upload_error), App.lastToast());
        assertTrue(shown(reg, R.id.btn_add));
        assertFalse(shown(reg, R.id.iv_show));

        // an upload token the host no longer accepts
        com.lanmevan.doctor.bean.CdnInfo cdn = SharedPreferencesManager.getInstance().getCdn();
        cdn.setToken("expired");
        // setCdn saves the changed token where the upload reads it.
        SharedPreferencesManager.getInstance().setCdn(cdn);
        ShadowToast.reset(); // the wait below is for this upload's own answer
        click(reg, R.id.btn_add);
        pickFromAlbum(reg, RegisterTest.picture("cert.png"));
        App.waitFor(() -> app.getString(R.string.register_upload_error).equals(App.lastToast()));
        assertTrue(shown(reg, R.id.btn_add));
        // As no upload has succeeded, submitting is still refused.
        click(reg, R.id.bt);
        assertEquals(app.getString(R.string.register_cer_upload_first), App.lastToast());
    }
}
