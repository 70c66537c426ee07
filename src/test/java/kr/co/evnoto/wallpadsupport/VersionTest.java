/*
 * Sets the Robolectric build model and checks the model type, platform and gateway use that
 * Version derives from it. Three names are tried: a gateway model, a non-gateway model and an
 * unknown name. The fixed version string is checked too.
 */
package kr.co.evnoto.wallpadsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
	private static void model(String name) {
		ShadowBuild.setModel(name);
		// Version keeps the model and platform in these static fields. Setting them to -100 makes
		// each check derive them from the model just set, rather than reusing the previous model's
		// values.
		ReflectionHelpers.setStaticField(Version.class, "mModelType", -100);
		ReflectionHelpers.setStaticField(Version.class, "mPlatformType", -100);
	}

	@Test
	public void modelPlatformAndGatewayFromBuildModel() {
		model("IHN-1010GL-I");
		assertEquals(Version.MODEL_TYPE.IHN_1010GL_I, Version.getModelType());
		assertEquals(Version.PLATFORM_TYPE.A40i, Version.getPlatformType());
		assertTrue(Version.getGatewayUsage());

		model("ILP-731T");
		assertEquals(Version.MODEL_TYPE.ILP_731T, Version.getModelType());
		assertEquals(Version.PLATFORM_TYPE.TCC8935, Version.getPlatformType());
		assertFalse(Version.getGatewayUsage());

		model("Pixel");
		assertEquals(Version.MODEL_TYPE.OTHER, Version.getModelType());
		assertEquals(Version.PLATFORM_TYPE.OTHER, Version.getPlatformType());
		assertFalse(Version.getGatewayUsage());

		assertEquals("2021.05.28.01", Version.getString());
	}
}
