/*
 * Nested holders of accumulated power: DataClass(n) makes n ConcentClass entries, each holding a
 * cut-off and an always-on AccClass counter that start at 0.
 */
package com.braletor.commons;

/**
 * Energy-meter records of the smart distribution board.
 */
public class Sdb_DataClasses {

	public static class EnergyMeterClass {

		/** Accumulated power of one outlet channel. */
		public static class AccClass {
			public int AccPw = 0;
		}

		public static class ConcentDataClass {
			public AccClass CutOffConcent = new AccClass();
			public AccClass AlwaysConcent = new AccClass();
		}

		public static class ConcentClass {
			public ConcentDataClass Data = new ConcentDataClass();
		}

		public static class DataClass {
			public ConcentClass[] Concent;

			public DataClass(int ConcentCount) {
				// A count of zero gives an empty array; a negative count throws
				// NegativeArraySizeException.
				Concent = new ConcentClass[ConcentCount];
				for (int i = 0; i < ConcentCount; i++)
					Concent[i] = new ConcentClass();
			}
		}
	}
}
