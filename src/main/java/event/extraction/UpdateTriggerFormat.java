package event.extraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class UpdateTriggerFormat {

	/**
	 * Turns each "INDEX :: CONCEPT :: STRUCTURE" line into a line of the trigger classifier's test
	 * data, "INDEX :: unknown :: CONCEPT :: STRUCTURE": the type is not known until the
	 * prediction is read back.
	 */
	public static void testFormat(String triggerFormatFile, String testFile) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(triggerFormatFile));
			BufferedWriter out = new BufferedWriter(new FileWriter(testFile));
			String line = "";
			while ((line = reader.readLine()) != null) {
				String[] array = line.split(" :: ");
				out.write(array[0] + " :: unknown :: " + array[1] + " :: " + array[2] + "\n");
			}
			reader.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
