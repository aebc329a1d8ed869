package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ConfigParser implements AgentConfigParserConstants {
	
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM5724-C04Copyright IBM Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withIBM Corp.";
    
    /**
     * These select which marker locateBoundaries searches for.
     */
    static final int INSTANCE_TYPE = 0;
    static final int SECTION_TYPE = 1;
    
	static Unit unit = UnitFactory.getUnit(
        "ConfigParser" ,
        "com.ibm.tivoli.candle.deployment.config" ,
        "Revision: 1.6.1.3");
    
    /**
     * parseConfigFile
     * <br/>
     * @param cfgFilename - configuration file to parse.
     * @param config - the AgentConfig object to receive the settings.
     * @throws FileNotFoundException
     * @throws IOException
     * @throws AgentConfigParserException
     */
	public void parseConfigFile(String cfgFilename, AgentConfig config) throws FileNotFoundException, IOException, AgentConfigParserException {
        final Function fn = unit.entry(512, "parseConfigFile");
        
        BufferedReader buffy;
        try {
        	// Decodes as UTF-8 and falls back to the platform default charset only if UTF-8 is
        	// reported unsupported.
        	InputStreamReader isReader = new InputStreamReader(new FileInputStream(cfgFilename), "UTF-8");
        	buffy = new BufferedReader(isReader); 
        } catch (UnsupportedEncodingException e) {
        	fn.print(e, true);
        	buffy = new BufferedReader(new FileReader(cfgFilename));
        }        
        
        StringBuffer buf = new StringBuffer();
        
        // Lines are joined with no separator, so line breaks never reach the parser. "{k=a"
        // followed by "b}" on the next line reads as value "ab".
        try {
            String line = buffy.readLine();
            while (line != null) {
                buf.append(line);
                line = buffy.readLine();
            }
            
            parseConfigString(buf.toString(), config);
        } finally {
            buffy.close();
        }
        fn.exit();
	}
    
    /**
     * parseConfigFile
     * <br/>
     * @param stream - configuration as an input stream.
     * @param config - the AgentConfig object to receive the settings.
     * @throws FileNotFoundException
     * @throws IOException
     * @throws AgentConfigParserException
     */
    public void parseConfigFile(InputStream stream, AgentConfig config) throws FileNotFoundException, IOException, AgentConfigParserException {
        final Function fn = unit.entry(512, "parseConfigFile");
        
        BufferedReader buffy;
        try {
        	InputStreamReader isReader = new InputStreamReader(stream, "UTF-8");
        	buffy = new BufferedReader(isReader);
        } catch (UnsupportedEncodingException e) {
        	fn.print(e, true);
        	buffy = new BufferedReader(new InputStreamReader(stream));
        }        
        
        StringBuffer buf = new StringBuffer();
        
        try {
            String line = buffy.readLine();
            while (line != null) {
                buf.append(line);
                line = buffy.readLine();
            }
            
            parseConfigString(buf.toString(), config);
        } finally {
            // Closing the reader also closes the stream the caller passed in, also when parsing fails.
            buffy.close();
        }
        fn.exit();
    }
    
    /**
	 * <br/>
	 * @param configs configuration as a string object.
	 * @param config the AgentConfig object to receive the settings.
     * @throws AgentConfigParserException
	 */
	public void parseConfigString(String configs, AgentConfig config)	throws AgentConfigParserException {
        final Function fn = unit.entry(512, "parseConfigString");
        
        try {
        	configs = new String(configs.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	// A failed re-encoding is only logged, and the string is used as given.
        	fn.print(e, true);
        }

        boolean retVal = true;
        int index = 0;
        int endIndex = 0;
        Int start = new Int(-1);
        Int end = new Int(-1);
        
        // Each search resumes from the closing bracket of the previous instance, so text between
        // instance blocks is skipped.
        while (index != -1) {
            index = configs.indexOf("INSTANCE=", endIndex);
            if (index != -1) {
                // found an instance
                locateBoundaries(configs, INSTANCE_TYPE, index, start, end);
                
                if (start.getInt() != -1) {
                    // The substring stops before the closing bracket, so the instance text
                    // excludes its own final ']'.
                    parseInstance(configs.substring(start.getInt(), end.getInt()), config);
                    endIndex = end.getInt();

                } else {
                    retVal = false;
                }

            } else {
                if (endIndex == 0) retVal = false;
            }
        }

        // The outcome is only logged. Input with no instance at all returns normally and leaves
        // config unchanged.
        fn.print("parseSuccessful: " + retVal);
        fn.exit();
	}
    
    /**
     * locateBoundaries
     * <br/>
     * @param strbuf string to query
     * @param blockType SECTION_TYPE or INSTANCE_TYPE
     * @param start found using this starting index
     * @param startIndex boundary of the start of the section
     * @param endIndex boundary of the end of the section
     * @throws AgentConfigParserException
     */
    private void locateBoundaries(final String strbuf, final int blockType, int start, Int startIndex, Int endIndex) throws AgentConfigParserException {
        String findStr = null;
        
        switch(blockType) {
        case SECTION_TYPE:
            findStr = "SECTION=";
            break;
        case INSTANCE_TYPE:
            findStr = "INSTANCE=";
            break;
        default:
            throw new AgentConfigParserException("invalid parameter value " + blockType);
        }
        
        // Results come back through the Int holders. endIndex is left untouched when the marker is
        // absent.
        startIndex.setInt(strbuf.indexOf(findStr, start));
        if (startIndex.getInt() != -1) {
            // found a section
            endIndex.setInt(findEndOfBlock(strbuf, startIndex.getInt()));
        }
        
    }
    
    /**
     * findEndOfBlock
     * <br/>
     * @param str to inspect for closing bracket
     * @param start index
     * @return int of location
     * @throws AgentConfigParserException when the closing bracket was not found
     */
    private int findEndOfBlock(final String str, final int start) throws AgentConfigParserException {
        int retVal = -1;
        int open = 0;
        int close = 0;
        int len = str.length();
        
        // Counts unescaped brackets from start and stops at the first point where opens equal
        // closes. For "INSTANCE=i[SECTION=s[{k=v}]]" the counts reach 2 opens and 2 closes at the
        // last ']', and that index is returned.
        for (int i = start; i < len; i++) {
            // handle escaped brackets in keys and values
            if (i > 0 && str.charAt(i) == '[') {
                if (str.charAt(i-1) != '\\') open++;
            } else if (str.charAt(i) == ']') {
                if (str.charAt(i-1) != '\\') close++;
            } else {
                // we can ignore the rest of the chars, they cannot affect us
            }
            
            if (open+close != 0) {
                if (open == close) {
                    retVal = i;
                    break;
                }
            }
        }
        
        // Throws when the brackets never balance, including text that has no bracket at all.
        if (retVal == -1) {
            throw new AgentConfigParserException("could not locate terminating bracket in " + str);
        }
        
        return retVal;
    }
    
    /**
     * parseInstance
     * <br/>
     * @param inst instance to parser from string into instance object
     * @param config to receive instance
     * @throws AgentConfigParserException
     */
    private void parseInstance(final String inst, AgentConfig config) throws AgentConfigParserException {
        final Function fn = unit.entry(2048, "parseInstance");
        
        int index = 0;
        int offset = 0;
        Int start = new Int(0);
        Int ends = new Int(0);
                
        String name = parseName(inst);
        // A repeated instance name goes through createInstance, so its sections are added to the
        // existing instance rather than to a new one.
        InstanceConfig instance = config.createInstance(name);
        
        index = inst.indexOf("SECTION=", offset);
        while (index != -1) {
            // found a section
            locateBoundaries(inst, SECTION_TYPE, index, start, ends);
            parseSection(inst.substring(start.getInt(), ends.getInt()), instance);
            // The next section search starts at the end of the current one, so no section's text
            // is scanned twice.
            index = inst.indexOf("SECTION=", ends.getInt());
        }
        
        fn.exit();
    }

    /*
     * SECTION=AGENT[section]{key1=value1}{key2=value2}
     *
     * SECTION=Oracle Data sources[section2]{pwd=/ as sysdba}{uid=}
     */
    /**
     * parseSection
     * <br/>
     * @param singleSection the section actual as a text blob
     * @param containerObject the parent ConfigBase object to receive the section object
     */
    private void parseSection(final String singleSection, ConfigBase containerObject) throws AgentConfigParserException {
        final Function fn = unit.entry(2048, "parseSection");

        Int nameStart = new Int(0);
        String name = parseName(singleSection, nameStart);
        String id = null;
        
        // an optional id follows the name after a ':'
        int nameSplit = name.indexOf(':');
        if (nameSplit != -1) {
            // Splits at the first ':', so a section name cannot contain ':'. "subnode:id1" gives
            // name "subnode" and id "id1".
            id = name.substring(nameSplit+1);
            name = name.substring(0, nameSplit);
        }
        
        int kstart = nameStart.getInt();
        
        ConfigSection newSection = new ConfigSection(name);
        if (id != null) newSection.setId(id);
        containerObject.addSection(newSection);
        
        // Entries are read from just after the section's '['.
        parseKeyValPairs(singleSection.substring(kstart+1), newSection);
        
        fn.exit();
    }
    
    /**
     * parseKeyValPairs
     * <br/>
     * key=value pairs are in the form of {key=value}. This expects key/val pairs, not entire portions of the document
     * <br/>
     * @param keyVals key/value pairs in the block.
     * @param section to receive entries
     * @throws AgentConfigParserException if something goes wrong
     */
    private void parseKeyValPairs(final String keyVals, ConfigSection section) throws AgentConfigParserException {
        final Function fn = unit.entry(2048, "parseKeyValPairs");

        
        final char esc = '\\';
        final char equals = '=';
        
        // walk it, and handoff (writeEntry) the key/value pairs to the newSection object
        int kstart = find(keyVals, '{', esc, 0);
        while (kstart != -1) {
            int kend = find(keyVals, '}', esc, kstart);
            // The '=' is searched from the '{', so the first unescaped '=' splits key from value
            // and any later '=' stays in the value.
            int delim = find(keyVals, equals, esc, kstart);
            
            // A pair with no closing brace, or with no '=' before it, is rejected as malformed.
            if (kend != -1 && delim != -1 && delim < kend) {
                // Key and value are trimmed. "{pwd=/ as sysdba}" gives key "pwd" and value "/ as
                // sysdba", and "{uid=}" gives an empty value, while an empty key throws.
                String key = removeEscapes(keyVals.substring(kstart+1, delim).trim(), esc);
                String val = removeEscapes(keyVals.substring(delim+1, kend).trim(), esc);
                if (key.length() > 0) {
                    section.writeEntry(key, val);
                } else {
                    AgentConfigParserException e = new AgentConfigParserException("key was blank for [" + keyVals + "]");
                    fn.print(e, true);
                    throw e;
                }
                
                // done with processing this key/val pair, see if there is more
                kstart = find(keyVals, '{', esc, kend);
            } else {
                AgentConfigParserException e = new AgentConfigParserException("key/value string malformed for [" + keyVals + "]");
                fn.print(e, true);
                throw e;
            }
        }
        
        fn.exit();
    }
    
    /**
     * parseName
     * <br/>
     * @param str to parse for the section/instance "name".
     * @return String of the name.
     */
    private String parseName(final String str) {
        return parseName(str, null);
    }    
    
    /**
     * parseName
     * <br/>
     * @param str to query for the section/instance name value.
     * @param nameEnd result as the end index of the name.
     * @return String of the name.
     */
    private String parseName(final String str, Int nameEnd) {
        String name = null;
        final char esc = '\\';
        
        // find the '=' and then the OPEN BRACKET
        int equalsIndex = find(str, '=', esc, 0);
        int start = find(str, '[', esc, equalsIndex);
        
        // nameEnd receives the index of '[', the point where section entries begin.
        if (nameEnd != null) nameEnd.setInt(start);
        name = removeEscapes(str.substring(equalsIndex+1, start).trim(), esc);

        return name;
    }
    
    /**
     * find
     * <br/>
     * @param str string to search
     * @param chr to find
     * @param esc escape character
     * @param start index from which to start
     * @return int the location of the found character, -1 otherwise
     */
    private int find(final String str, final char chr, final char esc, int start) {
        int x = str.indexOf(chr, start);
        
        // An occurrence is skipped whenever the character before it is the escape, and the search
        // moves on past it.
        while (x != -1) {
            if (x != 0) {
                if (x > 0 && esc == str.charAt(x-1)) {
                    x++;
                    x = str.indexOf(chr,x);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        
        return x;
    }
    
    /**
     * removeEscapes
     * <br/>
     * @param val key or value to remove escapes from
     * @param esc to remove
     * @return String of the unadulterated string.
     */
    private String removeEscapes(final String val, final char esc) {
        // the escape char IS a regular char while the parser
        // is in memory.  however, if it is written to disk
        // it MUST be escaped
        StringBuffer retBuf = new StringBuffer(val);
        int x = retBuf.toString().indexOf(esc);
        
        // Each escape is deleted and the character after it is kept literally, so a doubled escape
        // leaves one. For example, a\]b becomes a]b and a\\b becomes a\b.
        while (x != -1) {
            retBuf.deleteCharAt(x);
            if (x == retBuf.length() || retBuf.charAt(x) != esc) {
                // this escape was not for itself
                x=retBuf.toString().indexOf(esc,x);
            } else {
                if (x ==retBuf.toString().length()-1) {
                    // do nothing
                    x = -1;
                } else {
                    x=retBuf.toString().indexOf(esc,x+1);
                }
            }
        }
        
        return retBuf.toString();
    }
    
    /**
     * A mutable int holder that lets locateBoundaries and parseName hand back indices through
     * their parameters.
     */
    class Int {
        private int m_i = 0;
        
        public Int(int i) {
            m_i = i;
        }
        
        public int getInt() {return m_i;}
        public void setInt(int i) {m_i = i;}
        
    }
    
}
