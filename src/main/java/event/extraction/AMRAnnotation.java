package event.extraction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Nodes and edges of one node/edge file, keyed "DOCID##SENTID##INDEX".
 */
public class AMRAnnotation {
	public static HashMap<String, String> indexConcept = new HashMap<String, String>();
	public static HashMap<String, ArrayList<String>> indexNodes = new HashMap<String, ArrayList<String>>();
	public static HashMap<String, HashMap<String, String>> childParentRel = new HashMap<String, HashMap<String, String>>();
	// "parentKey\trelation\tchildKey", as read by readAMR
	private static ArrayList<String> edges = new ArrayList<String>();
	
	/**
	 * The doc id is the file name. A line that is neither a node nor an edge sets the sentence id
	 * (its first tab field) for the node and edge lines after it.
	 */
	public static void readAMR(String nodeEdgeFile) {
		indexConcept = new HashMap<String, String>();
		indexNodes = new HashMap<String, ArrayList<String>>();
		childParentRel = new HashMap<String, HashMap<String, String>>();
		edges = new ArrayList<String>();
		try {
			String docId = new File(nodeEdgeFile).getName();
			BufferedReader reader = new BufferedReader(new FileReader(nodeEdgeFile));
			String line = "";
			String senId = "";
			while ((line = reader.readLine()) != null) {
				String[] array = line.split("\t");
				String senKey = docId + "##" + senId;
				if (line.startsWith("::node")) {
					// ::node, "", INDEX, CONCEPT, WORD
					if (array.length >= 4) {
						indexConcept.put(senKey + "##" + array[2].trim(), array[3].trim());
						ArrayList<String> nodes = new ArrayList<String>();
						if (indexNodes.containsKey(senKey))
							nodes = indexNodes.get(senKey);
						nodes.add(array[2].trim());
						indexNodes.put(senKey, nodes);
					}
				} else if (line.startsWith("::edge")) {
					// ::edge, INDEX1, WORD1, CONCEPT1, REL, INDEX2, WORD2, CONCEPT2
					if (array.length >= 6)
						edges.add(senKey + "##" + array[1].trim() + "\t" + array[4].trim() + "\t" + senKey + "##" + array[5].trim());
				} else {
					senId = array[0].trim();
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Links each child to its parents: child key -> parent key -> relation.
	 */
	public static void getAllPaths() {
		for (String edge : edges) {
			String[] array = edge.split("\t");
			HashMap<String, String> parentRel = new HashMap<String, String>();
			if (childParentRel.containsKey(array[2]))
				parentRel = childParentRel.get(array[2]);
			parentRel.put(array[0], array[1]);
			childParentRel.put(array[2], parentRel);
		}
	}
}
