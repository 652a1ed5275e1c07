package edu.renvedex.sis.admit;

/**
 * This class increments user ids
 */
public class IDIncrementer {

	/**
	 * Splits at the first digit and adds one to the number, e.g. "ab99" gives "ab100" and "user"
	 * gives "user2". The result is kept to 8 characters by dropping one letter.
	 */
	public static String getNextUserIdOption(String currentOption) {
		String stringPart = null;
		String digitPart = null;

		for (int i = 0; i < currentOption.length(); i++) {

			char c = currentOption.charAt(i);
			if (Character.isDigit(c)) {
				// partition string
				stringPart = currentOption.substring(0, i);
				// Everything from the first digit on must be numeric, or parsing below throws.
				digitPart = currentOption.substring(i);
				// exit for loop
				break;
			}
		}

		if (digitPart != null) {
			Integer oDigit = new Integer(digitPart);
			int digit = oDigit.intValue();
			digit += 1;
			digitPart = "" + digit;
		} else {
			stringPart = currentOption;
			digitPart = "2";
		}

		int combinedLength = stringPart.length() + digitPart.length();
		if (combinedLength <= 8) {
			// fits within 8 characters
			return stringPart + digitPart;
		} else {
			// drop the last letter of stringPart to shorten the id
			return stringPart.substring(0, stringPart.length() - 1) + digitPart;
		}
	}
	
	/**
	 * this executed the incrementIDs a specified number of times.
	 * @param startWith the user id to start the batch with.
	 * @param numberOfTimes the number of incrementations
	 */
	public static void runBatch(String startWith, int numberOfTimes){
		// Results are not kept; only the final id is reached.
		for(int i = 0; i < numberOfTimes; i++){
			startWith = getNextUserIdOption(startWith);
		}
	}

	public static void main(String[] args) {
		runBatch("userabcd", 200);
		runBatch("ab99", 200);
		runBatch("testuse8", 200);
		runBatch("sampl980", 200);

	}
}
