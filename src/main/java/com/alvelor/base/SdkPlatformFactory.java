package com.alvelor.base;

/**
 * Creates the platform class named by meta-data EY_OPERATOR_TYPE, from com.alvelor.game. A name
 * that can't be created gives null.
 */
public class SdkPlatformFactory {
	private static SdkPlatformFactory sFactory = null;

	public static SdkPlatformFactory getSingleton() {
		if (sFactory == null) {
			sFactory = new SdkPlatformFactory();
		}
		return sFactory;
	}

	public ISdkPlatform createSdkPlatform(String name) {
		try {
			return (ISdkPlatform) Class.forName("com.alvelor.game." + name).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
