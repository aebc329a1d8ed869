package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Loads the classes an agent schema names: listeners, custom section panels, list and tree
 * models. They are looked for on the application's class path, then in the entries of the
 * schema's classpath attribute.
 */
public class ClassLoaderHelper {

	private static ClassLoader loader;

	private static String loaderClassPath;

	public static Class loadClass(String className) throws ClassNotFoundException {
		return Class.forName(className, true, getClassLoader());
	}

	public static Object newInstance(String className)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		return loadClass(className).newInstance();
	}

	/**
	 * Entries are split on the platform path separator, and entries that do not exist are
	 * skipped. The loader is kept until the schema names another class path, so all agent
	 * classes share it.
	 */
	private static ClassLoader getClassLoader() {
		ClassLoader parent = ClassLoaderHelper.class.getClassLoader();
		Agent agent = PanelPool.getAgentSchema();
		if (agent == null || agent.getClassPath() == null) {
			return parent;
		}
		if (loader != null && agent.getClassPath().equals(loaderClassPath)) {
			return loader;
		}
		ArrayList urls = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(agent.getClassPath(), File.pathSeparator);
		while (tokenizer.hasMoreTokens()) {
			File f = new File(tokenizer.nextToken());
			try {
				if (f.exists())
					urls.add(f.toURI().toURL());
			}
			catch (MalformedURLException e) {
				// skip the entry
			}
		}
		loader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), parent);
		loaderClassPath = agent.getClassPath();
		return loader;
	}
}
