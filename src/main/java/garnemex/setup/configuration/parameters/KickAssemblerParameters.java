/*
 * Holds assembler settings as public mutable fields with default values, so callers read and
 * assign them directly, and no method checks or validates what they store. Lists and maps start
 * empty rather than null, and most string options start null.
 */
package garnemex.setup.configuration.parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnemex.common.assmbleinfo.AssembleInfoTypePool;

public class KickAssemblerParameters {

	public String outputDir=null;
	
	public String outputfile=null;
	
	/**
	 * Starts as an empty list rather than null, so callers can add entries without creating it
	 * first.
	 */
	public ArrayList<java.io.File> libPath = new ArrayList<java.io.File>();

	// the key is the string that will be replaced in the filename, value is the file it is replaced with.
	public Map<String,java.io.File> fileReplacementMap = new HashMap<String,java.io.File>();

	public String inputFileName=null;

	public boolean showMemoryMap=false;
	
	public boolean debug = false;

	public String executeOnSuccess = null;

	public String executeLog = null;

	public boolean dtvMode=false;
	
	public boolean allowOverlappingMemoryblocks=false;
	
	public boolean warnings=true;

	public boolean time=false;
	
	public boolean viceSymbols=false;
	
	public boolean byteDump=false;
	
	public boolean debugDump=false;
	
	/**
	 * Unlike most string options here, this one has a non-null default file name.
	 */
	public String byteDumpFile = "ByteDump.txt";
	
	public boolean symbolFile=false;
	
	public boolean displayLibraries=false;
	
	public boolean filesForEachMemBlock=false;

	public String symbolFileOutputDir=null;

	/**
	 * Defaults to 0xffff, which is 65535.
	 */
	public int maxMemoryAddress=0xffff;
	
	public boolean includeIllegalOpcodes = true;
	
	/**
	 * Java bytes are signed, so values above 0x7f need a cast when assigned here.
	 */
	public byte fillByte=0x00;
	
	public boolean binFile=false;
	
	public boolean allowFileOutput=false;
	
	/**
	 * Stored in a HashMap, so putting a duplicate key replaces the earlier value.
	 */
	public Map<String, String> cmdLineArguments= new HashMap<String, String>();

	public List<String> extraCfgFilenames = new ArrayList<String>();

	public boolean pseudoc3x = false;

	public List<String> defines = new ArrayList<String>();

	public int showMaxNoOfErrors=5;

    public AssembleInfoTypePool assembleInfos = new AssembleInfoTypePool();
	
	public String assembleInfoFilename="asminfo.txt";

	public boolean assembleInfoToStdOut=false;

	public boolean noEval=false;
	
}
