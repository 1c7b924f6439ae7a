package com.galtatra.weishi;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken whole from the httpclient library the app is built with.
 * Android's SDK jar holds legacy copies of a few of its classes (SSLSocketFactory, the socket
 * factory interfaces), which Robolectric would otherwise prefer; httpclient 4.5 can't open an
 * https connection with them. (The pom also lists httpclient ahead of the SDK jar.)
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// the class is named too: Robolectric shares a sandbox between configurations that differ in packages only
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
