/*
 * Prints test progress to standard out. Each public method tags its message with a DebugInfo
 * level, and print prepends a fixed prefix, so method headers start at the left margin while info,
 * warning and error lines are indented beneath them.
 */
package org.dorvavik.utilities.unittest;

/**
 * Class for printing test cases and test results to the std out.
 *
 */
public class UnitTestPrinter {

	public static void printMethod(String msg){
		print(DebugInfo.METHOD,msg);
	}
	
	public static void printInfo(String msg) {
		print(DebugInfo.INFO,msg);
	}
	
	public static void printWarning(String msg) {
		print(DebugInfo.WARNING,msg);
	}
	
	public static void printError(String msg) {
		print(DebugInfo.ERROR,msg);
	}
	
	private static void print(DebugInfo debugInfo, String msg){
		String prefix;
		switch (debugInfo) {
		case METHOD:
			prefix = "[METHOD]  ### ";;
			break;
		case INFO:
			prefix = "   [INFO]    - ";;
			break;
		case WARNING:
			prefix = "   [WARNING] - ";;
			break;
		case ERROR:
			prefix = "   [ERROR]   - ";;
			break;
		// Reached only if a level is added to DebugInfo without a matching case here.
		default:
			prefix = "   [UNKNWON] - ";;
			break;
		}
		System.out.println(prefix + msg);
	}
	
	private enum DebugInfo {METHOD,INFO,WARNING,ERROR};


}
