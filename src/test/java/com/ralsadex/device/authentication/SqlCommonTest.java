/*
 * Writes one value into each of the ten records SqlCommon keeps through the app's ContentResolver,
 * then reads each back with its getter. A final update of the token checks that a second write to
 * the same record replaces the first value.
 */
package com.ralsadex.device.authentication;

import static org.junit.Assert.*;

import android.content.ContentResolver;

import com.ralsadex.superupdate.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SqlCommonTest {

	@Test
	public void eachRecordReadsBackWhatWasWritten() {
		// setTv is called first, as in the other tests, here with no server (null).
		TestSupport.setTv(30, TestSupport.SUMMER, null);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// All ten writes are done before any read, and all ten values differ, so a getter that
		// read another record's value would fail its assert.
		SqlCommon.updateActivekeyRecord("key", cr);
		SqlCommon.updateDeviceActiveFlag("1", cr);
		SqlCommon.updateDeviceModel("MT55", cr);
		SqlCommon.updateDeviceidRecord("id-7", cr);
		SqlCommon.updateDidTokenRecord("did", cr);
		SqlCommon.updateDumRecord("dum", cr);
		SqlCommon.updateHuanidRecord("huan", cr);
		SqlCommon.updateLicenseDataRecord("data", cr);
		SqlCommon.updateLicenseTypeRecord("type", cr);
		SqlCommon.updateTokenRecord("token", cr);

		assertEquals("key", SqlCommon.getActiveKey(cr));
		assertEquals("1", SqlCommon.getDeviceActiveFlag(cr));
		assertEquals("MT55", SqlCommon.getDeviceModel(cr));
		assertEquals("id-7", SqlCommon.getDeviceid(cr));
		assertEquals("did", SqlCommon.getDidtoken(cr));
		assertEquals("dum", SqlCommon.getDum(cr));
		assertEquals("huan", SqlCommon.getHuanid(cr));
		assertEquals("data", SqlCommon.getLicenseData(cr));
		assertEquals("type", SqlCommon.getLicenseType(cr));
		assertEquals("token", SqlCommon.getToken(cr));

		// A second write to a record already holding a value must replace it, so the getter
		// returns the newest string.
		SqlCommon.updateTokenRecord("token-2", cr);
		assertEquals("token-2", SqlCommon.getToken(cr));
	}
}
