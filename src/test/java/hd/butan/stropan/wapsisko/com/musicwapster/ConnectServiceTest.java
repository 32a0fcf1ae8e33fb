/*
 * Checks with Robolectric that the manifest resolves an explicit intent to ConnectService, and
 * that the service, once created, returns null from onBind.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

    @Test
    public void manifestDeclaresServiceWhichCreatesAndGivesNoBinder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectService.class);
        // resolveService returns null when no manifest entry matches, so an undeclared service
        // fails on info.serviceInfo with a NullPointerException rather than on the assertion.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertEquals(ConnectService.class.getName(), info.serviceInfo.name);
        ConnectService service = Robolectric.buildService(ConnectService.class, intent).create().get();
        assertNull(service.onBind(intent));
    }
}
