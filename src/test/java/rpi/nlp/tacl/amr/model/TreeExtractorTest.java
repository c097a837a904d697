/*
 * Builds trees from the node_edge fixture with three extractors and compares their roots and
 * relations. trees() reduces a list to a sorted root-to-relations string, so the order of trees
 * and edges does not matter. Two extractors read the relation table from a fixed relative path, so
 * class setup puts a copy there and removes it only if it created it. Ids keep ".txt" with
 * AMRTreeExtractor and drop it with the multi-layer extractors. The Framenet extractor also adds
 * roots that are not triggers and filters relations through its table.
 */
package rpi.nlp.tacl.amr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fixture.Fixtures;

public class TreeExtractorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// AMRTreeExtractor and AMRTreeExtractorMultiLayer read this fixed path in the working folder.
	static final File FIXED_RELATIONS = new File("Data/TACL/ACE/amrRelationsAnnotated.txt");
	/**
	 * True only when this class created the file, so an existing file is never deleted.
	 */
	static boolean placed;

	@BeforeClass
	public static void placeRelationFile() throws Exception {
		if (!FIXED_RELATIONS.exists()) {
			FIXED_RELATIONS.getParentFile().mkdirs();
			Files.copy(new File("data/Resources/amrRelationsAnnotated.txt").toPath(), FIXED_RELATIONS.toPath());
			placed = true;
		}
	}

	@AfterClass
	public static void removeRelationFile() {
		if (placed) {
			FIXED_RELATIONS.delete();
			// Deletes the now-empty folders upward and stops at the first that will not delete.
			// The path is relative, so the walk ends after Data, whose parent is null.
			for (File dir = FIXED_RELATIONS.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile())
				;
		}
	}

	/** root -> its relations and children, for comparing trees whatever their order. */
	static String trees(ArrayList<AMRTree> treeList) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (AMRTree tree : treeList)
			map.put(tree.getRoot(), new TreeMap<String, ArrayList<String>>(tree.getUpToDownMap().getOrDefault(tree.getRoot(), new HashMap<String, ArrayList<String>>())).toString());
		return map.toString();
	}

	static final String K = "d1##segment-0##";
	/**
	 * Trigger trees at 0 and at 0.0.0. The second links up to 0.0 through :ARG1.
	 */
	static final String TRIGGER_TREES = K + "0={:ARG0=[" + K + "0.0], :ARG1=[" + K + "0.1]}, "
			+ K + "0.0.0={:ARG0=[" + K + "0.0.0.0], :ARG1=[" + K + "0.0]}";

	@Test
	public void framenetExtractorRootsTreesAtTriggersAndLexicalUnits() throws Exception {
		String path = Fixtures.copy("node_edge", tmp.getRoot());
		ArrayList<AMRTree> treeList = AMRTreeExtractorMultiLayerFramenet.extractTrees("d1", path,
				"data/Resources/amrRelationsAnnotated.txt", "data/Resources/frameNetVN.txt");
		// The Framenet extractor adds K+"0.2" as a root with no relations.
		assertEquals("{" + TRIGGER_TREES + ", " + K + "0.2={}}", trees(treeList));
		assertEquals(trees(treeList), trees(AMRTreeExtractorMultiLayerFramenet.extractTreesDoc(path + "d1",
				"data/Resources/amrRelationsAnnotated.txt", "data/Resources/frameNetVN.txt")));
	}

	@Test
	public void framenetExtractorKeepsOnlyRelationsLabelledOne() throws Exception {
		String path = Fixtures.copy("node_edge", tmp.getRoot());
		String relations = tmp.getRoot() + "/relations.txt";
		// Only :ARG0 has 1 in the third column, so only :ARG0 edges survive. With the FrameNet map
		// "missing", the 0.2 root is absent.
		Fixtures.write(relations, ":ARG0\tagent\t1\t1\n:ARG1\tpatient\t0\t1\n");
		ArrayList<AMRTree> treeList = AMRTreeExtractorMultiLayerFramenet.extractTrees("d1", path, relations, "missing");
		assertEquals("{" + K + "0={:ARG0=[" + K + "0.0]}, " + K + "0.0.0={:ARG0=[" + K + "0.0.0.0]}}", trees(treeList));
	}

	@Test
	public void amrTreeExtractorRootsTreesAtTriggers() throws Exception {
		String path = Fixtures.copy("node_edge", tmp.getRoot());
		assertEquals("{" + TRIGGER_TREES.replace("d1##", "d1.txt##") + "}",
				trees(AMRTreeExtractor.extractTrees("d1.txt", copyAs(path, "d1.txt"))));
	}

	@Test
	public void amrTreeExtractorMultiLayerDropsTheExtension() throws Exception {
		String path = Fixtures.copy("node_edge", tmp.getRoot());
		assertEquals("{" + TRIGGER_TREES + "}", trees(AMRTreeExtractorMultiLayer.extractTrees("d1.txt", copyAs(path, "d1.txt"))));
	}

	@Test
	public void sentencesWithOneHeaderLineKeepTheirOwnNodesAndAnUnlistedNodeIsNoTrigger() throws Exception {
		String path = tmp.getRoot() + "/";
		// Two sentences, each with a single header line. Node 0.9 has no ::node line but is linked
		// by an edge.
		Fixtures.write(path + "d2.txt", "segment-1\tThe army attacked .\n::node\t\t0\tattack-01\tattacked\n::node\t\t0.0\tarmy\tarmy\n"
				+ "::edge\t0\tattacked\tattack-01\t:ARG0\t0.0\tarmy\tarmy\n"
				+ "segment-2\tPolice arrested .\n::node\t\t0\tarrest-01\tarrested\n::node\t\t0.0\tpolice\tPolice\n"
				+ "::edge\t0\tarrested\tarrest-01\t:ARG0\t0.0\tPolice\tpolice\n"
				+ "::edge\t0.9\tman\tman\t:ARG1\t0\tarrested\tarrest-01\n");
		// Each sentence's nodes take that sentence's segment id. The edge from 0.9 shows up as
		// :ARG1-of under arrest-01, and 0.9 is not a root.
		String d2 = "{d2##segment-1##0={:ARG0=[d2##segment-1##0.0]}, d2##segment-2##0={:ARG0=[d2##segment-2##0.0], :ARG1-of=[d2##segment-2##0.9]}}";
		assertEquals(d2.replace("d2##", "d2.txt##"), trees(AMRTreeExtractor.extractTrees("d2.txt", path)));
		assertEquals(d2, trees(AMRTreeExtractorMultiLayer.extractTrees("d2.txt", path)));
		assertEquals(d2, trees(AMRTreeExtractorMultiLayerFramenet.extractTrees("d2.txt", path,
				"data/Resources/amrRelationsAnnotated.txt", "data/Resources/frameNetVN.txt")));
	}

	@Test
	public void triggersAreSensesWithOneDash() {
		assertTrue(AMRTreeExtractorMultiLayerFramenet.isTrigger("attack-01"));
		assertFalse(AMRTreeExtractorMultiLayerFramenet.isTrigger("long-term"));
		// "long-term" has one dash and is still rejected, so one dash alone does not make a
		// trigger.
		assertFalse(AMRTreeExtractorMultiLayerFramenet.isTrigger("a-b-01"));
		// null gives false, not an exception.
		assertFalse(AMRTreeExtractorMultiLayerFramenet.isTrigger(null));
	}

	static String copyAs(String path, String name) throws Exception {
		// Copies the d1 fixture under a name with an extension in the same folder and returns that
		// folder.
		Files.copy(new File(path + "d1").toPath(), new File(path + name).toPath());
		return path;
	}
}
