package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class exposes functions for writing out an agent
 * configuration file. There are two methods, one that returns
 * the output in a StringBuffer, and one that writes directly to a
 * file
 */
public class ConfigWriter implements AgentConfigParserConstants {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";

	static Unit unit = UnitFactory.getUnit("ConfigWriter", 
			"com.ibm.tivoli.candle.deployment.config", "Revision 1.5.1.3");
	
	/**
	 * Default constuctor
	 */
	public ConfigWriter() {
	}
	
	/**
	 * Writes a text version of an agent config object to a StringBuffer
	 * 
	 * @param outputStream StringBuffer in which the text output will be
	 *        written
	 * @param config AgentConfig object that contains the agent configuration
	 *        information
	 */
	public void writeStream(StringBuffer outputStream, AgentConfig config) {
		// Appends to outputStream without clearing it, so any text already in the buffer stays in
		// front. The FULL_CONFIG prefix is left out when java.class.path contains KinConfgXML.jar
		// or KinConfigXml.jar. The match is a case-sensitive substring test.
		Function func = unit.entry(512, "writeStream");

		String classpath = System.getProperty("java.class.path");

		// If the classpath contains KinConfgXML.jar or KinConfigXml.jar,
		// don't put FULL_CONFIG in the config we are generating.
		if (classpath.indexOf("KinConfgXML.jar") != -1 ||
			classpath.indexOf("KinConfigXml.jar") != -1) {
			// Do nothing
		}
		else {
			// The trailing space separates the keyword from the first INSTANCE= token.
			outputStream.append("FULL_CONFIG ");
		}
		
		writeInstances(config, outputStream);

		try {

			StringBuffer finalConfigBuf = new StringBuffer(new String(
					(outputStream.toString()).getBytes("UTF-8"), "UTF-8"));

			
		} catch (UnsupportedEncodingException e) {

			func.print(e, true);
		}
		
		func.exit();
	}

	/**
	 * Writes a text version of an agent config object to a specified file
	 * @param fileName File to write the configuration information
	 * @param config AgentConfig object that contains the agent configuration
	 *        information
	 * @throws IOException Unable to write to the file
	 * @throws FileNotFoundException
	 */
	public void writeStream(String fileName, AgentConfig config)
			throws IOException, FileNotFoundException {

		// Builds the whole text in memory first, then writes it in one call.
		Function func = unit.entry(512, "writeStream");

		StringBuffer outStr = new StringBuffer();

		writeStream(outStr, config);
		

		BufferedWriter writer = null;

		try {
			try {

				// Writes UTF-8 whatever the platform default is. If the charset name is rejected, the
				// catch block rewrites the file through FileWriter, which uses the platform default
				// encoding.
				OutputStreamWriter encW = new OutputStreamWriter(

				new FileOutputStream(fileName), "UTF-8");
				writer = new BufferedWriter(encW);
				func.print(fileName + " encoding is: " + encW.getEncoding());
				writer.write(new String(outStr.toString().getBytes("UTF-8"),"UTF-8"));
			} catch (UnsupportedEncodingException e) {

				func.print(e, true);
				writer = new BufferedWriter(new FileWriter(fileName), outStr.length());

				writer.write(outStr.toString());

			}

			writer.flush();
		} finally {
			if (writer != null)
				writer.close();
		}
		
		
		func.exit();
	}
	
	/**
	 * Write the instance list from the configuration file
	 * 
	 * @param config AgentConfig object that contains the agent configuration
	 *        information
	 * @param outputStream StringBuffer in which the text output will be
	 *        written
	 */
	private void writeInstances(AgentConfig config, StringBuffer outputStream) {
		// Example: an instance "a" with section "s", id "1" and entry k=v produces INSTANCE=a
		// [<tab>SECTION=s:1 [ { k=v }  ]]. Consecutive instances are written with no separator, as
		// in ]INSTANCE=.
		Function func = unit.entry(2048, "writeInstances");
		
		Iterator<InstanceConfig> instanceList = config.getInstances().iterator();
		while (instanceList.hasNext() == true) {
			InstanceConfig instance = instanceList.next();
			outputStream.append("INSTANCE=");
			outputStream.append(insertEscapes(instance.getName(), '\\',
					ESCAPECHARS));
			outputStream.append(' ');
			outputStream.append('[');
			writeSections(instance, outputStream, 1);
			outputStream.append(']');
		}

		func.exit();
	}

	/**
	 * Writes the sections of an instance or group
	 * 
	 * @param config Instance or group whose sections are written
	 * @param outputStream StringBuffer in which the text output will be
	 *        written
	 * @param indentLevel Level to indent when writing the section. Makes the
	 *        configuration file more readable
	 */
	private void writeSections(ConfigBase config, StringBuffer outputStream,
			int indentLevel) {
		// Each section is preceded by indentLevel tabs. That tab is the only separator between one
		// section's closing ']' and the next SECTION=.
		Function func = unit.entry(2048, "writeSections");
		ConfigSection section = null;
		Iterator<ConfigSection> sectionList = config.getSections().iterator();

		while (sectionList.hasNext() == true) {
			section = sectionList.next();

			String id;

			indent(outputStream, indentLevel);

			outputStream.append("SECTION=");
			outputStream.append(insertEscapes(section.getName(), '\\',
					ESCAPECHARS));

			id = section.getId();

			// A null id and an empty id both leave out the ':'.
			if (id != null && id.length() > 0) {
				// if there is no id, no ':' is added after the section name
				outputStream.append(':');
				outputStream.append(insertEscapes(id, '\\', ESCAPECHARS));
			}

			outputStream.append(' ');
			outputStream.append('[');

			// Entries come out in HashMap iteration order, which is unspecified, so the entry
			// order in the output can differ from run to run.
			HashMap<String, String> entries = section.getEntries();

			for (String key : entries.keySet()) {

				String value = entries.get(key);

				outputStream.append(' ');
				outputStream.append('{');
				outputStream.append(' ');
				outputStream.append(insertEscapes(key, '\\',
						 ESCAPECHARS));
				outputStream.append('=');
				outputStream.append(insertEscapes(value, '\\',
						 ESCAPECHARS));
				outputStream.append(' ');
				outputStream.append('}');
				outputStream.append(' ');
			}

			outputStream.append(' ');
			outputStream.append(']');

		}

		func.exit();

	}

	/**
	 * Inserts an escape character before a character that needs to be escaped.
	 * Search each character in toScan and if it matches a character in forbChars
	 * then an escape character is inserted before it.
	 * 
	 * 
	 * @param toScan String to modify and insert escape characters
	 * @param escChar Escape character to insert before characters that need
	 *        to be escaped
	 * @param forbChars Array of characters that need to be escaped
	 * @return String with all characters that need to be escape properly
	 *         escaped
	 */
	private String insertEscapes(String toScan, char escChar, char[] forbChars) {
		// A null toScan throws NullPointerException here. Example: if ']' is in forbChars and
		// escChar is '\\', then "a]b" becomes "a\]b".
		StringBuffer retStr = new StringBuffer(toScan);
		int strlen = retStr.length();

		for (int i = 0; i < strlen; i++) {
			char chScan = retStr.charAt(i);

			for (int j = 0; j < forbChars.length; j++) {
				if (chScan == forbChars[j]) {
					// Insert an escape character before the char,
					// increment the string length, and increment the
					// our location into the string (the original char)
					retStr.insert(i, escChar);
					strlen++;
					// This moves i onto the original character, and the loop's own increment then
					// moves past it. Without it, the same character would be found again at i+1
					// and escaped endlessly. It also means the inserted escChar is never
					// rescanned, even when escChar is itself in forbChars.
					i++;
					// Break out of the loop, we no longer need to check
					// the char to see if we should escape it
					break;
				}
			}
		}

		return retStr.toString();
	}

	/**
	 * Prints a tab character the number of times specified by levels. Used
	 * in the configuration writing functions to allow indenting sections and
	 * values
	 * 
	 * @param outputStream StringBuffer to add indentation characters too
	 * @param levels Number of indents to create
	 */
	private void indent(StringBuffer outputStream, int levels) {
		// Zero or a negative level appends nothing.
		for (int i = 0; i < levels; i++)
			outputStream.append('\t');
	}
}
