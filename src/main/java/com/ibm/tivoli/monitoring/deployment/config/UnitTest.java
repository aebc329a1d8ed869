package com.ibm.tivoli.monitoring.deployment.config;

/**
 * This utility class is used by the test routines to provide common formatting
 * and comparison functions.
 */
class UnitTest {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";

	
	// Class vars
	private String m_testName = null;
	private int m_testsPassed = 0;
	private int m_testsFailed = 0;
	private boolean m_verbose = false;

	/**
	 * Constructor. Formats the test name and prints it to standard out
	 * 
	 * @param testName
	 *            Name of the test, will be displayed at the beginning of the
	 *            test
	 */
	public UnitTest(String testName) {
		// Boolean.getBoolean reads the system property VERBOSE (for example -DVERBOSE=true), not
		// an environment variable.
		m_verbose = Boolean.getBoolean("VERBOSE"); //$NON-NLS-1$
		m_testName = testName;
		// Always print this message
		System.out.println("Testing: " + m_testName); //$NON-NLS-1$
	}

	/**
	 * Prints a string if verbose output is requested
	 * 
	 * @param msg
	 *            String to print
	 */
	public void println(String msg) {
		if (m_verbose)
			System.out.println(msg);
	}

	/**
	 * Tests if the expected and actual values are equal. If they are not equal
	 * display an error, if they are pass the test
	 * 
	 * @param msg
	 *            Message to print depending on tests results
	 * @param expected
	 *            Expected result object
	 * @param actual
	 *            Actual result object
	 */
	public void testEqual(String msg, Object expected, Object actual) {
		// expected must not be null; a null expected throws NullPointerException instead of
		// counting as a failure.
		if (expected.equals(actual) == false) {
			m_testsFailed++;
			// Failures go to stderr and passes to stdout, so the two may interleave out of order
			// on a console.
			System.err.println(msg + ": " + "FAILED"); //$NON-NLS-1$ //$NON-NLS-2$
			System.err.println("\tERROR: " + expected + " != " + actual); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			if (m_verbose)
				System.out.println("Passed: " + msg); //$NON-NLS-1$
			m_testsPassed++;
		}
	}

	/**
	 * Tests if the expected and actual values are equal. If they are not equal
	 * display an error, if they are pass the test
	 * 
	 * @param msg
	 *            Message to print depending on tests results
	 * @param expected
	 *            Expected result integer
	 * @param actual
	 *            Actual result integer
	 */
	public void testEqual(String msg, int expected, int actual) {
		if (expected != actual) {
			m_testsFailed++;
			System.err.println(msg + ": " + "FAILED"); //$NON-NLS-1$ //$NON-NLS-2$
			System.err.println("\tERROR: " + expected + " != " + actual); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			if (m_verbose)
				System.out.println("Passed: " + msg); //$NON-NLS-1$
			m_testsPassed++;
		}
	}

	/**
	 * Forces a test to fail
	 * 
	 * @param msg
	 *            Message to print, failure message
	 */
	public void testFailed(String msg) {
		// Counted like any other failure, but printed to stdout rather than stderr.
		m_testsFailed++;
		System.out.println("ERROR: " + msg); //$NON-NLS-1$
	}

	/**
	 * Prints how many of the test cases passed.
	 */
	public void printTestSummary() {
		// The total is passed plus failed, so forced failures from testFailed are included.
		System.out.println("Passed " + m_testsPassed + " of " //$NON-NLS-1$ //$NON-NLS-2$
				+ (m_testsPassed + m_testsFailed) + " test cases."); //$NON-NLS-1$
	}
}
