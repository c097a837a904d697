package event.extraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

public class TriggerDataFormat {

	/**
	 * Writes one line "DOCID##SENTID##INDEX :: CONCEPT :: STRUCTURE" per trigger block of an
	 * event structure file. STRUCTURE is the trigger concept, then the relation and concept of the
	 * node after it for each path line, e.g. "attack-01 :ARG0 army :ARG1 city".
	 */
	public static void format(String eventStructureFile, String triggerFormatFile) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(eventStructureFile));
			BufferedWriter out = new BufferedWriter(new FileWriter(triggerFormatFile));
			String line = "";
			// The outer read takes the block header; the inner loop reads the block's lines up to
			// the blank line that ends it.
			while ((line = reader.readLine()) != null) {
				String index = "";
				String concept = "";
				String structure = "";
				for (line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
					String[] array = line.split("\t");
					String[] keyParts = array[0].split("##");
					if (index.length() == 0) {
						index = keyParts[0] + "##" + keyParts[1] + "##" + keyParts[2];
						concept = keyParts[keyParts.length - 1];
						structure = concept;
					}
					if (array.length > 2) {
						String[] nodeParts = array[2].split("##");
						structure += " " + array[1] + " " + nodeParts[nodeParts.length - 1];
					}
				}
				if (index.length() > 0)
					out.write(index + " :: " + concept + " :: " + structure + "\n");
			}
			reader.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
