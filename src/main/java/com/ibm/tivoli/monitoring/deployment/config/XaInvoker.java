/*
 * Finds an agent install's home directory from a config file path, locates a product-specific XA
 * executable beneath it, and runs that executable as a child process to read or write the agent
 * configuration. getConfig runs it with -g and parses its standard output through ConfigParser
 * into an AgentConfig; putConfig serializes an AgentConfig with ConfigWriter and streams it to the
 * child's standard input with -p. On non-Windows systems collectEnv first builds a replacement
 * environment from the install's registry .ver files. The inner StreamReader and StreamWriter
 * classes pump the child's output and input on separate threads.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class exposes functions for get and put the agent configuration file
 * through the product's XA executable.
 */
public class XaInvoker  implements AgentConfigParserConstants{

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";
	
	/**
	 * These fields are state shared between calls. isCustomXaExist sets candleHome, custom_XA and
	 * arch, while isXAforLocal, collectEnv, putConfig and getConfig read them. isCustomXaExist
	 * therefore has to run first on the same instance.
	 */
	private String candleHome = ""; //$NON-NLS-1$
	private String custom_XA = "";
	private String kdy_XA = ""; //$NON-NLS-1$
	/**
	 * Architecture directory name under tmaitm6, filled by getaxArch from the product's .ver file;
	 * it goes into the library, bin and JRE paths and the kdy_XA path.
	 */
	private String axArch = ""; //$NON-NLS-1$
	/**
	 * Architecture directory holding the gs tree, chosen in collectEnv when its last character
	 * matches arch's last character; used for ICCRTE_DIR.
	 */
	private String gsArch = ""; //$NON-NLS-1$
	/**
	 * Windows agent directory name; isCustomXaExist switches it to tmaitm6_x64 when the config
	 * file's directory does not end with tmaitm6, and isXAforLocal then uses the switched value.
	 */
	private String TMAITM6 = "tmaitm6"; //$NON-NLS-1$
	/**
	 * A null arch makes isCustomXaExist skip the Unix custom XA lookup and return false.
	 */
	private String arch = null; //$NON-NLS-1$
	/**
	 * While null, execCmd and execCmd2 start the child with this JVM's environment; once set, the
	 * child gets only these entries.
	 */
	private String[] envp = null; //$NON-NLS-1$
	
	//key in the local ini file which, when set to 1, enables invoking the XA locally.
	private static String InvokeXA_sign = "InvokeTwoWayXlatorforLocalwoMSN";
	
	static Unit unit = UnitFactory.getUnit("XaInvoker", 
			"com.ibm.tivoli.candle.deployment.config", "Revision 1.0");
	
	/**
	 * Default constuctor
	 */
	public XaInvoker() {
	}
	
	/**
	 * Walks up from the config file's directory until one holds the install marker, records it as
	 * candleHome, then builds custom_XA and reports whether that file exists. Unix example:
	 * configPath /opt/itm/config/r2.cfg, prodCode R2, arch abc266, with /opt/itm/bin/cinfo
	 * present, gives /opt/itm/abc266/r2/bin/r2_xa.
	 */
	public boolean isCustomXaExist(String configPath, String prodCode, String sysArch){	
		Function func = unit.entry(512, "isCustomXaExist");
		boolean ret=false;
		try{
			
			arch=sysArch;
			
			// A fixed English locale keeps the lowercased file names independent of the default
			// locale, where a Turkish locale would turn "I" into a dotless i.
			String product = prodCode.toLowerCase(Locale.ENGLISH);
			
			//get candle home where is top of itm directory;
			String tempPath = new File(configPath).getParent();

			String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
			
			boolean isWin = os.startsWith("win");			
			// The marker whose presence identifies the install home: cinfo under bin on Unix,
			// KinCinfo.exe under InstallITM on Windows.
			String file_filter = isWin ? "\\InstallITM\\KinCinfo.exe" : "/bin/cinfo";
			
			//Windows support
			if(isWin){
				// The comparison lowercases the path, so a directory named TMAITM6 also counts as
				// tmaitm6.
				if (!tempPath.toLowerCase().endsWith(TMAITM6))
					TMAITM6 = "tmaitm6_x64"; //$NON-NLS-1$
			}
			
			// Stops at the filesystem root, where getParent returns null; candleHome then keeps
			// its previous value, which is empty on a fresh instance.
			while (tempPath != null) {
				String checkPath = tempPath + file_filter; //$NON-NLS-1$ //$NON-NLS-2$
				File check = new File(checkPath);
				if (check.exists() == true) {
					candleHome = tempPath;
					break;
				}

				tempPath = new File(tempPath).getParent();
			}

			// An empty candleHome means no marker was found, so no XA path is built and false is
			// returned.
			if(!candleHome.equalsIgnoreCase("")){
				func.print("candle home found:"+candleHome);
				
				if(isWin){					
					kdy_XA = candleHome + File.separator + TMAITM6 + "\\kdy_xa.exe";
					
					//custom XA path: {itm_home}/tmaitm6/{product}_xa.exe
					custom_XA = candleHome + File.separator + TMAITM6 + File.separator  + product+"_xa.exe";
					
					File exefile = new File(custom_XA);
					if(exefile.exists()){
						ret = true;			
					}
					
				}
				else{
					
					// On Unix the path needs the architecture directory, so with a null arch
					// custom_XA keeps whatever it held before.
					if(this.arch!=null){
						func.print("Product "+product+" arch code is " + this.arch );

						//custom XA path: {itm_home}/{arch}/{product}/bin/{product}_xa
						custom_XA = candleHome + File.separator + this.arch + File.separator + product + File.separator +  "bin" + File.separator  + product+"_xa";
						File exefile = new File(custom_XA);
						if(exefile.exists()){
							ret = true;			
						}
						
					}else{
						func.print("Product arch code is not found" );
					}																			
				}
			}else{
				func.print("candle home is not found");
			}
			
		}catch(Exception e){
			// Any exception, such as one from a null configPath or prodCode, is traced and the
			// method returns false.
			func.print(e,false);
		}
		
		func.exit(ret);
		
		return ret;
	}
	
	/**
	 * Returns true when a line of the product's ini file sets InvokeTwoWayXlatorforLocalwoMSN to
	 * 1, comparing key and value ignoring case and surrounding spaces. Since ret is only ever set
	 * to true, a later line with another value does not clear an earlier match.
	 */
	public boolean isXAforLocal(String prodCode){
		Function func = unit.entry(512, "isXAforLocal");
		
		boolean ret = false;
		try{
			String product = prodCode.toLowerCase(Locale.ENGLISH);
			String ini = ""; //$NON-NLS-1$

			String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
			// Windows reads k<product>cma.ini in the TMAITM6 directory; other systems read
			// config/k<product>_config.ini, e.g. config/kr2_config.ini for product r2, both under
			// candleHome.
			if(os.startsWith("win"))
				ini = candleHome + File.separator + TMAITM6 + File.separator  +"k" +product +"cma.ini";
			else
				ini = candleHome + File.separator + "config/k" +product +"_config.ini";
			
			func.print("The ini File is:"+ini);
			File file = new File(ini);
			// A missing file is not an error; the method just returns false.
			if(file.exists()){
				FileReader in = new FileReader(new File(ini));
				BufferedReader reader = new BufferedReader(in);
	
				String line = ""; //$NON-NLS-1$									
				try{										
					while ((line = reader.readLine()) != null) {										
						// Splitting on '=' skips empty tokens, so "key=" gives one token and the
						// line is ignored, while "key=a=b" yields the value "a".
						StringTokenizer stkin = new StringTokenizer(line,"=");					
						if(stkin.countTokens()>=2){
							String comp = stkin.nextToken().trim();
							String value = stkin.nextToken().trim();
							if(comp.equalsIgnoreCase(InvokeXA_sign) && value.trim().equalsIgnoreCase("1")){
								ret = true;
							}
						}																					
					}
				}catch(Exception e){
					// A read error is traced and execution still goes on to close the reader.
					func.print(e, true);
				}
				
				reader.close();
				in.close();
			}			
		}catch(Exception e){
			func.print(e, false);
		}
		
		func.exit(ret);
		return ret;
	}
	
	/**
	 * get ax architecture code.
	 */
	private void getaxArch(String filename){
		Function func = unit.entry(512, "getaxArch");
		
		ArrayList ax = new ArrayList();
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(filename));
			String line = ""; //$NON-NLS-1$
			// Only lines keyed preReqALL count: the first '|' field of the value, when it starts
			// with "ax", is kept without that prefix, so "preReqALL = axabc|x|y" yields "abc".
			while ((line = reader.readLine()) != null) {
				StringTokenizer lineSt = new StringTokenizer(line.trim(), "=");
				if (lineSt.hasMoreTokens()) {
					String key = lineSt.nextToken().trim();
					if (key.equals("preReqALL") && lineSt.hasMoreTokens()) {
						String value = lineSt.nextToken();
						StringTokenizer valueSt = new StringTokenizer(value.trim(), "|");
						if (valueSt.hasMoreTokens()) {
							String firstField = valueSt.nextToken().trim();
							if (firstField.startsWith("ax"))
								ax.add(firstField.substring(2));
						}
					}
				}
			}
			reader.close();
			// Only the first matching line is used; with none, axArch keeps its earlier value.
			if (ax.size() > 0)
				axArch = (String)ax.get(0);
		}
		catch (IOException e) {
			func.print(e.getMessage());
		}
		
		func.exit();
	}

	/**
	 * Builds envp for the XA child from the layout under candleHome: the gs library directory, the
	 * product's lib and bin under arch, tmaitm6/<axArch>, plus CANDLEHOME, KEYFILE_DIR and LANG;
	 * it also sets kdy_XA. It needs candleHome and arch from isCustomXaExist, and without a
	 * registry directory only the fixed entries remain.
	 */
	private void collectEnv(String prodCode){
		
		boolean isWin = System.getProperty("os.name").toLowerCase(Locale.ENGLISH).startsWith("win");
		// On Windows envp stays as it was, null on a fresh instance, so the child inherits this
		// JVM's environment.
		if(isWin)
			return;			
		
		String libPath = "";
		String binPath = "/usr/bin:/sbin:/bin:/usr/sbin:";
		
		// Files named <component><arch>.ver in this directory give the component architecture
		// directories searched below.
		String verPath = this.candleHome + "/registry";
		File verDir = new File(verPath);
		
		//make LD_LIBRARY_PATH		
		if(verDir.exists()){
			//find GS
			String[] gsFile = verDir.list(new FilenameFilter(){
				public boolean accept(File dir, String filename){
					return filename.endsWith(".ver") && filename.startsWith("gs");
				}
			});
			
			if(gsFile.length > 0){
				for(int i=0;i<gsFile.length;i++){
					// Strips the "gs" prefix and the ".ver" suffix, so gsabc6.ver gives abc6,
					// whose gs directory must exist under candleHome.
					String gsTemp = gsFile[i].substring(2,gsFile[i].indexOf(".ver"));
					File newf = new File(candleHome + File.separator + gsTemp  + File.separator+"gs");
					if(newf.exists()){
						
						// A gs directory is picked when its last character equals arch's last
						// character, and a final '6' selects lib64 over lib; e.g. arch xyz266 with
						// gsabc6.ver appends <home>/abc6/gs/lib64:. Each match is appended, and
						// gsArch keeps the last one.
						String last = arch == null || arch.length() == 0 ? "" : arch.substring(arch.length()-1);
						
						if(last.equalsIgnoreCase(gsTemp.substring(gsTemp.length()-1))){
							gsArch = gsTemp;
							
							if (last.equalsIgnoreCase("6")) //$NON-NLS-1$
								libPath += candleHome + File.separator + gsArch + File.separator + "gs/lib64:"; //$NON-NLS-1$
							else
								libPath += candleHome + File.separator + gsArch + File.separator + "gs/lib:"; //$NON-NLS-1$
						}

					}
				}
			}
			
			
			//find prodCode architecture.
			libPath += candleHome + File.separator + arch + File.separator + prodCode + File.separator + "lib:";
			
			//make PATH
			binPath += candleHome + File.separator + arch + File.separator + prodCode + File.separator + "bin" + ":";
			
			// The file name joins prodCode and arch as passed, e.g. registry/r2xyz266.ver for
			// product r2 and arch xyz266.
			getaxArch(verPath + File.separator + prodCode + arch + ".ver");
			
			
			if(arch == null || arch.equalsIgnoreCase("")){
				String[] axFile = verDir.list(new FilenameFilter(){
					public boolean accept(File dir, String filename){
						return filename.endsWith(".ver") && filename.startsWith("ax");
					}
				});
				
				if(axFile.length>0){
					for(int i=0;i<axFile.length;i++){
						String axTemp = axFile[i].substring(2,axFile[i].indexOf(".ver"));
						File newf = new File(candleHome + File.separator +"tmaitm6"+File.separator + axTemp);
						if(newf.exists()){
							String last = arch == null || arch.length() == 0 ? "" : arch.substring(arch.length()-1);
							if(last.equalsIgnoreCase(axTemp.substring(axTemp.length()-1))){
								axArch = axTemp;

								libPath += candleHome + File.separator +"tmaitm6"+File.separator + axTemp + File.separator + "lib";
								binPath += candleHome + File.separator +"tmaitm6"+File.separator + axTemp + File.separator + "bin";
							}
						}
					}
				}								
			}else{
				// With arch set, the tmaitm6/<axArch> lib and bin directories are appended, using
				// axArch as getaxArch left it.
				libPath += candleHome + File.separator + "tmaitm6"+File.separator + axArch + File.separator + "lib";
				binPath += candleHome + File.separator + "tmaitm6"+File.separator + axArch + File.separator + "bin";
			}
		}				
		
		// Built even without a registry directory, from whatever axArch holds.
		kdy_XA = candleHome + File.separator + "tmaitm6" + File.separator + axArch + File.separator + "bin" + File.separator + "kdy_xa";
		
		//construct env.
		envp = new String[8];				
		// The same library list is given under LD_LIBRARY_PATH, LIBPATH and SHLIB_PATH, the
		// variables read by different Unix loaders; SHLIB_PATH also gets the system lib
		// directories and a JRE server directory.
		envp[0] = "LD_LIBRARY_PATH="+libPath;
		envp[1] = "LIBPATH="+libPath;
		envp[2] = "SHLIB_PATH="+libPath+":/lib:/usr/lib:"+candleHome+"/JRE/"+axArch+"/lib/IA64N/server";
		envp[3] = "ICCRTE_DIR="+candleHome+File.separator+gsArch+File.separator+"gs";
		envp[4] = "CANDLEHOME="+candleHome;
		envp[5] = "KEYFILE_DIR="+candleHome+File.separator+"keyfiles";
		// Because envp replaces the environment, PATH is rebuilt from the install bin directory
		// followed by the system and product directories.
		envp[6] = "PATH="+candleHome+"/bin:"+ binPath;

		//pass LANG on to the child process
		String lang = System.getenv("LANG"); //$NON-NLS-1$
		// LANG is copied so the child keeps the caller's locale; when unset, an empty LANG is
		// still passed.
		if(lang!=null && lang.length()>0)
			envp[7] = "LANG="+lang;
		else
			envp[7] = "LANG=";

	}	
	
	/**
	 * Serializes the config and feeds it to the child's stdin. Returns the child's exit code,
	 * or -1 when the child cannot be run.
	 */
	public int putConfig(String configPath, String prodCode, String sysName, AgentConfig ac)
	{

		Function func = unit.entry(512, "putConfig");

		int exitCode = 0;

		//make up parameter
		
		collectEnv(prodCode);
		// custom_XA must already be set by isCustomXaExist.
		String xa_command = custom_XA+" -p"; //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer sb = new StringBuffer();
		
		ConfigWriter cfgw = new ConfigWriter();
		// ConfigWriter adds its own FULL_CONFIG prefix unless the classpath holds one of the two
		// jars it checks for, and the call below prepends another one.
		cfgw.writeStream(sb, ac);
		
		func.print("putconfig");
		func.print(sb.toString());
		
		// Returns the XA's exit code, or -1 when starting or waiting fails; the child's output is
		// not kept.
		exitCode = this.execCmd2(xa_command,"FULL_CONFIG "+sb.toString());
		
		func.exit(exitCode);

		return exitCode;
	}
	
	public int getConfig(String configPath, String prodCode, String sysName, AgentConfig config) throws FileNotFoundException, IOException, AgentConfigParserException
	{
		Function func = unit.entry(512, "getConfig");

		int exitCode = 0;
		//make up parameter
		collectEnv(prodCode);
		
		String xa_command = custom_XA+ " -g"; //$NON-NLS-1$
		Vector outvect = new Vector();
		
		// A nonzero exit code or missing output leaves an empty string for the parser, and the
		// exit code is still returned.
		exitCode = this.execCmd(xa_command, outvect);
	
		String tempRes =""; //$NON-NLS-1$
		// execCmd joins every stdout line without separators into one element, so get(0) holds the
		// whole output.
		if(exitCode==0 && outvect.size()>0)
			tempRes=((String)outvect.get(0)).trim();
			
		ConfigParser cp = new ConfigParser();
		cp.parseConfigString(tempRes, config);
					
		func.exit(exitCode);
		
		return exitCode;
	}
	
	/**
	 * Construct MSN
	 */
	private String constructMSN(String box, String product)
	{
		String msn = "";
		
		// Gives product:host:box, or host:box without a product; e.g. product r2, host hostA.dom
		// and box aa give r2:hostA:aa.
		if (product != null && product.length() != 0)
			msn = product + ":" + getHostname() + ":" + box;
		else
			msn = getHostname() + ":" + box;
		return msn;
	}
	
	/**
	 * Hostname function.
	 */
	private String getHostname() {
		String hn = ""; //$NON-NLS-1$
		// Keeps only the first dot-separated label of the local host name, so hostA.dom.net gives
		// hostA; a failed lookup gives "unknown".
		try {
			java.net.InetAddress localHost = Inet4Address.getLocalHost();
			hn = localHost.getHostName();
			String[] parts = hn.split("\\."); //$NON-NLS-1$
			hn = parts[0];
		} catch (UnknownHostException e) {
			hn = "unknown"; //$NON-NLS-1$
		}
		return hn;
	}
	
	/**
	 * Writes a one-line ksh script under <candleHome>/tmp that pipes cinfo -p <prodCode> through
	 * grep, makes it executable, runs it and returns the text before the first ':'. It returns
	 * null when chmod or the script exits nonzero, and an empty string when the script prints
	 * nothing.
	 */
	private String getAgentArch(String prodCode){		
		Function func = unit.entry(512, "getAgentArch");
		String arch = null; //$NON-NLS-1$
		
		// The pipe needs a shell, because Runtime.exec splits a command on whitespace and runs no
		// shell; hence the script file.
		String cmd = candleHome + "/bin/cinfo -p "+prodCode+" | grep Product"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		String ksh = candleHome + "/tmp/runcinfo.sh";	
		File tmp = new File(ksh);
		// Deleting first matters because RandomAccessFile in rw mode overwrites only the leading
		// bytes and would leave a longer old tail in place.
		if(tmp.exists())
			tmp.delete();		
		try {
			RandomAccessFile scriptFile = new RandomAccessFile (ksh, "rw");
			scriptFile.writeBytes("#!/bin/ksh\n");
			scriptFile.writeBytes(cmd+"\n");
			scriptFile.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String tcmd = "chmod 755 " + ksh;
		Vector out = new Vector();
		int exitCode = this.execCmd(tcmd, out);
		if(exitCode!=0){
			return arch;
		}
		out = new Vector();
		exitCode = this.execCmd(ksh, out);
		if(exitCode==0 && out.size()>0){
			String tempRes=((String)out.get(0)).trim();
			// Since execCmd joins lines without breaks, this is the text up to the first ':'
			// anywhere in the output.
			arch = tempRes.split(":")[0].trim();
		}
		
		func.exit(arch);		
		return arch;

	}
	
	/**
	 * Runs cmd with envp when collectEnv set it, waits for it to exit, then adds its stdout as one
	 * string to out. Stderr is read and discarded. Any exception, including interruption, gives -1
	 * and adds nothing to out.
	 */
	public int execCmd(String cmd, Vector out){
		Runtime rt = Runtime.getRuntime();

		int exitCode = 0;
		
		try
		{
			Process p = null;
			
			if (envp != null)
				p = rt.exec(cmd,envp);
			else
				p = rt.exec(cmd);
		    		      		      
		      //deal with output Stream;
		      InputStream err = p.getErrorStream();
		      // Both streams are drained on their own threads so the child cannot block on a full
		      // pipe before waitFor returns.
		      StreamReader readerErr = new StreamReader(err);
	          Thread thrErr = new Thread(readerErr);
	          thrErr.start(); 
	          
	          
	          InputStream in = p.getInputStream();
	          StreamReader reader = new StreamReader(in);
	          Thread thr = new Thread(reader);
	          thr.start();
	          
	          exitCode= p.waitFor();

	          // Joining after waitFor ensures both readers reached end of stream before the result
	          // is taken.
	          thrErr.join();
	          
	          thr.join();
	          
	          StringBuffer sb = reader.getResult();
	          out.add(sb.toString());
			
			
			}catch(Exception e){
				e.printStackTrace();
				exitCode = -1;
			}			
		return exitCode;
	}
	
	/**
	 * Like execCmd, but also writes in to the child's stdin on a third thread and keeps no output;
	 * returns the child's exit code, or -1 on any exception.
	 */
	public int execCmd2(String cmd, String in){
		Runtime rt = Runtime.getRuntime();

		int exitCode = 0;
		
		try
		{
		      
			Process p = null;
			
			if (envp != null)
				p = rt.exec(cmd,envp);
			else
				p = rt.exec(cmd);
					      		      		      
		      InputStream err = p.getErrorStream();
		      StreamReader readerErr = new StreamReader(err);
	          Thread thrErr = new Thread(readerErr);
	          
	          
	          
	          
	          InputStream out = p.getInputStream();
	          StreamReader reader = new StreamReader(out);
	          Thread thr = new Thread(reader);

	          
	          //send config
	          StreamWriter writer = new StreamWriter(p.getOutputStream(), in);
	          // Writing on its own thread lets the child's output drain while input is still being
	          // sent, so neither side blocks when both pipes fill.
	          Thread thrw = new Thread(writer);
	          
	          //start the readers first, the writer last
	          
	          thrErr.start(); 
	          
	          thr.start();
	          
	          thrw.start();
	          
	          exitCode= p.waitFor();
	          
	          thr.join();

	          thrErr.join();
	          
	          thrw.join();
	          
	      
			}catch(Exception e){
				e.printStackTrace();
				exitCode = -1;
			}			
		return exitCode;
	}
	
	/**
	 * Writes a fixed string to a process's stdin as UTF-8 and then closes that stream.
	 */
	class StreamWriter implements Runnable{
		private OutputStream out;
		private String text;
		public StreamWriter(OutputStream out, String text){
			this.out = out;
			this.text = text;
		}

		public void run() {
			
			BufferedWriter writer = null;
			try{
				
				OutputStreamWriter stdin = new OutputStreamWriter(out, "UTF-8");
				writer = new BufferedWriter(stdin);
				writer.write(text);								
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					// Closing stdin gives the child end of input; a child that reads until end of
					// input would otherwise never exit, and waitFor would wait forever.
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}		
	}
	
    /**
     * Reads a stream to its end, appending each line with its line break dropped; the buffer is
     * only complete once the thread has finished, which the callers ensure by joining first.
     */
    class StreamReader implements Runnable{
    	
    	private InputStream in;
    	private StringBuffer stringBuffer;
    	public  StreamReader(InputStream in){
    		this.in = in;
    		stringBuffer = new StringBuffer();
    	}
    	public StringBuffer getResult(){
    		return this.stringBuffer;
    	}
    	
		public void run() {
			try{	

				// Decodes with the platform default charset, while stdin is written as UTF-8.
				BufferedReader stdout = new BufferedReader(new InputStreamReader(in));
				BufferedReader reader = null;
				try{
					reader = stdout;
					String line=""; //$NON-NLS-1$
					while((line = reader.readLine())!=null)
					{
						stringBuffer.append(line);
					}
						
				}catch(IOException e){
					// A read error ends the thread quietly, leaving whatever was read so far in
					// the buffer.
					return;
				}finally{
					try{
						reader.close();
					}catch(IOException ee){						
					}		
				}														
			}catch(Exception ex){
				return;
			}										
		}
    }
	
    /**
     * Arguments: the config path, the product code and the architecture. Without them it uses a
     * Windows agent's values.
     */
    public static void main(String[] args) {
		// Runs the whole sequence on one instance: isCustomXaExist first to set the shared state,
		// then reads the config, prints it through ConfigWriter and writes it back.
		XaInvoker ki = new XaInvoker();
		String configPath = args.length > 0 ? args[0] : "c:\\ibm\\itm\\tmaitm6\\ghpc_r2_aa.cfg";
		String prodCode = args.length > 1 ? args[1] : "r2";
		String sysArch = args.length > 2 ? args[2] : "winnt";
		
		//test isCustomXaExist
		
		boolean b = ki.isCustomXaExist(configPath,prodCode,sysArch);
		System.out.println(b);
		
		//isXAforLocal
		boolean b2 = ki.isXAforLocal(prodCode);
		System.out.println(b2);
		
		AgentConfig config = new AgentConfig();
		try {
			ki.getConfig(configPath,prodCode,"aa", config);
			StringBuffer text = new StringBuffer();
			new ConfigWriter().writeStream(text, config);
			System.out.println(text);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AgentConfigParserException e) {
			e.printStackTrace();
		}
		
		// Runs even when getConfig threw, sending whatever config holds at that point.
		ki.putConfig(configPath,prodCode,"aa", config);
	}

}
