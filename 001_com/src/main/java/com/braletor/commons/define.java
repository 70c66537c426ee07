package com.braletor.commons;

import com.util.LogUtil;

/**
 * Device paths shared by the wall-pad programs.
 */
public class define {
	/**
	 * Folder of the wall-pad databases, under the same storage root as LogUtil.CONTENTS_ROOT.
	 * Callers append a file name, so it ends with '/'.
	 */
	public static final String DATABASE_LOCATION = LogUtil.CONTENTS_ROOT + "database/";
}
