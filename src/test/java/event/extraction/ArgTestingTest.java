/*
 * Checks the argument stage of event extraction. The tests cover building candidate argument paths
 * from AMR trees, reducing them to head##relation##tail triples, working out tree paths between
 * node addresses, and setting trigger types and argument roles. Types and roles come from
 * classifier result files, ontology lists and FrameNet role maps. Record lines are " ::
 * "-separated fields keyed by document##segment##node-address ids. A result file has one
 * "label\tscore" line per record, applied in order.
 */
package event.extraction;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import amr.postprocess.EventStructureExtractor2;
import fixture.Fixtures;

public class ArgTestingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Id prefix for document d1, sentence segment-0. Node addresses such as "0" or "0.1" are
	 * appended to it.
	 */
	static final String K = "d1##segment-0##";
	static final String STRUCT = "attack-01 :ARG0 army :ARG1 city";

	@Test
	public void candidateArgumentsFollowTheTreePathsOfTriggersWithAType() throws Exception {
		String nodeEdge = Fixtures.copy("node_edge", tmp.getRoot());
		String root = tmp.getRoot() + "/";
		EventStructureExtractor2.identifyTriggerArgsFile(nodeEdge + "d1", root + "structure",
				"data/Resources/amrRelationsAnnotated.txt", "data/Resources/frameNetVN.txt");
		// lead-02 has no predicted type and is left out
		Fixtures.write(root + "pred", K + "0 :: attack :: attack-01 :: " + STRUCT + "\n");
		ArgTesting.readAllCandidateArgPaths(root + "structure", nodeEdge + "d1", root + "pred", root + "args");
		// Fields: trigger id, argument id, trigger type, trigger concept, structure, role (still
		// Entity), argument word. Last comes the tab-separated path: trigger node##concept,
		// relation, argument node##concept.
		String head = K + "0 :: " + K + "0.%s :: attack :: attack-01 :: " + STRUCT + " :: Entity :: %s :: "
				+ K + "0##attack-01\t%s\t" + K + "0.%s##%s\n";
		// The lookbehind split keeps each line's newline. Sorting makes the check independent of
		// the order in which arguments are written.
		ArrayList<String> lines = new ArrayList<String>(Arrays.asList(Fixtures.read(root + "args").split("(?<=\n)")));
		lines.sort(null);
		assertEquals(Arrays.asList(String.format(head, "0", "army", ":ARG0", "0", "army"),
				String.format(head, "1", "city", ":ARG1", "1", "city")), lines);
	}

	@Test
	public void argPathsKeepFirstSentencesAndDropPredicatesAndUnlistedRelations() throws Exception {
		String root = tmp.getRoot() + "/";
		String fields = K + "0 :: " + K + "0.0 :: attack :: attack-01 :: " + STRUCT + " :: Entity :: army :: ";
		Fixtures.write(root + "candidates", fields + K + "0##attack-01\t:ARG0\t" + K + "0.0##army\n"
				+ fields + K + "0.0.0##lead-02\t:ARG1-of\t" + K + "0.0##army\n"
				+ fields + K + "0##attack-01\t:ARG0\t" + K + "0.0##army\t:mod\t" + K + "0.0.1##big\n"
				+ fields + K + "0##attack-01\t:ARG1\t" + K + "0.3##say-01\n"
				+ fields + K + "0##attack-01\t:mod\t" + K + "0.0##army\n"
				+ K + "0 :: short line\n");
		ArgTesting.updateArgPaths(root + "candidates", root + "paths");
		assertEquals(fields + "attack-01##:ARG0##army\n" + fields + "army##:ARG1##lead-02\n"
				+ fields + "attack-01##:ARG0##army\n", Fixtures.read(root + "paths"));
	}

	@Test
	public void determinePathGoesThroughTheCommonAncestor() {
		// The first address is an ancestor of the second, so there is one path down through the
		// node between them.
		assertEquals(Arrays.asList("0.1 0.1.2 0.1.2.0"), ArgTesting.determinePath("0.1", "0.1.2.0"));
		assertEquals(Arrays.asList("0 0.1"), ArgTesting.determinePath("0.1", "0"));
		// For nodes on different branches, there is one path from the common ancestor "0" to each
		// node. The path to the first argument comes first.
		assertEquals(Arrays.asList("0 0.0 0.0.1", "0 0.2"), ArgTesting.determinePath("0.0.1", "0.2"));
		// A node has no path to itself.
		assertEquals(0, ArgTesting.determinePath("0.1", "0.1").size());
		// Addresses are compared part by part, not as strings, so "0.1" is not an ancestor of
		// "0.10". They are siblings under "0".
		assertEquals(Arrays.asList("0 0.1", "0 0.10"), ArgTesting.determinePath("0.1", "0.10"));
		assertEquals(Arrays.asList("0 0.10", "0 0.1"), ArgTesting.determinePath("0.10", "0.1"));
	}

	@Test
	public void rolesComeFromTheOntologyThenFromTheFramenetMap() throws Exception {
		String root = tmp.getRoot() + "/";
		String pred = tmp.newFolder("pred").getAbsolutePath() + "/";
		String line = K + "0 :: " + K + "0.%s :: %s :: attack-01 :: " + STRUCT + " :: %s :: army :: attack-01##:%s##army\n";
		Fixtures.write(root + "args", String.format(line, "0", "attack", "Entity", "ARG0")
				+ String.format(line, "0", "attack", "Entity", "ARG0")
				+ String.format(line, "1", "meeting", "Entity", "ARG1")
				+ "d2##s##0 :: d2##s##0.1 :: attack :: a :: b :: Entity :: c :: attack-01##:location##c\n");
		// Four labels for the four records. The first record gets role Target. The repeat of the
		// first record is dropped. "meeting" with label 8 keeps Entity. The d2 record goes to a
		// separate file.
		Fixtures.write(root + "result", "1\t0.9\n1\t0.8\n8\t0.7\n2\t0.6\n");
		// Writes one file per document into pred, named by the part of the id before the first
		// "##", so d1 and d2 end up apart.
		ArgTesting.updateArgRole(root + "args", root + "result", "data/Ontology/frame-ontology/event.ontology.args.merge.all.txt", pred);
		assertEquals(String.format(line, "0", "attack", "Target", "ARG0") + String.format(line, "1", "meeting", "Entity", "ARG1"),
				Fixtures.read(pred + "d1"));
		ArgTesting.updateArgRoleWithFramenet(pred + "d1", "data/Resources/FnArgRoleMap.txt", root + "d1.fn");
		assertEquals(String.format(line, "0", "attack", "attacker", "ARG0") + String.format(line, "1", "meeting", "Entity", "ARG1"),
				Fixtures.read(root + "d1.fn"));
		// For d2, the FrameNet map sets the role to place for a :location relation.
		ArgTesting.updateArgRoleWithFramenet(pred + "d2", "data/Resources/FnArgRoleMap.txt", root + "d2.fn");
		assertEquals("d2##s##0 :: d2##s##0.1 :: attack :: a :: b :: place :: c :: attack-01##:location##c\n", Fixtures.read(root + "d2.fn"));
	}

	@Test
	public void updateTriggerTypePutsTheOntologyTypeOfEachPredictionInOneFile() throws Exception {
		String root = tmp.getRoot() + "/";
		Fixtures.write(root + "triggers", K + "0 :: unknown :: attack-01 :: " + STRUCT + "\n"
				+ K + "1 :: unknown :: arrest-01 :: arrest-01 :ARG1 man\n");
		// Label 1 types the first trigger "arrest jail" and label 0 types the second "attack". The
		// label indexes the list in event.ontology.new.txt.
		Fixtures.write(root + "result", "1\t0.9\n0\t0.8\n");
		ArgTesting.updateTriggerType(root + "triggers", root + "result", "data/Ontology/frame-ontology/event.ontology.new.txt", root + "typed");
		assertEquals(K + "0 :: arrest jail :: attack-01 :: " + STRUCT + "\n" + K + "1 :: attack :: arrest-01 :: arrest-01 :ARG1 man\n",
				Fixtures.read(root + "typed"));
	}

	@Test
	public void triggerPathsGiveOneLinePerArgumentOfATypedTrigger() throws Exception {
		String root = tmp.getRoot() + "/";
		String k = "d_1##s##";
		Fixtures.write(root + "structures", k + "0 :: attack :: attack-01 :: " + STRUCT + "\n");
		// Path ids use "d.1" while structure ids use "d_1", and they still match. The second
		// trigger has no type field, so it gives no output line.
		Fixtures.write(root + "paths", "trigger::\td.1##s##0\tattack-01\tattack\n"
				+ "arg::\td.1##s##0.0\tAttacker@1\t2\n"
				+ "p\t" + k + "0##attack-01\t:ARG0\t" + k + "0.0##army\n"
				+ "p\t" + k + "0.0##army\t:ARG1-of\t" + k + "0.0.0##lead-02\t:mod\t" + k + "0.0.1##big\n"
				+ "trigger::\td.1##s##1\tflee-01\n"
				+ "arg::\td.1##s##1.0\tEntity\t1\n"
				+ "p\t" + k + "1##flee-01\t:ARG0\t" + k + "1.0##rebel\n");
		ArgTesting.readAllTriggerPaths(root + "paths", root + "structures", root + "out");
		// "Attacker@1" loses its "@1". The two-step path is cut to its first step, written as
		// lead-02##:ARG1##army. Each path ends with a tab.
		assertEquals("d.1##s##0 :: d.1##s##0.0 :: attack :: attack-01 :: " + STRUCT + " :: Attacker :: army :: "
				+ "attack-01##:ARG0##army\tlead-02##:ARG1##army\t\n", Fixtures.read(root + "out"));
	}

	@Test
	public void writeDataKeepsThePathLinesOfListedTriggers() throws Exception {
		String root = tmp.getRoot() + "/";
		// writeData reads this fixed file under the working folder
		File paths = new File("data/SystemAMR/aceEreTriggerArgPaths.paths.txt");
		// mkdirs may create data/SystemAMR. The finally block removes the file, and the parent
		// only if it is left empty.
		paths.getParentFile().mkdirs();
		try {
			Fixtures.write(paths.getPath(), "a.b##s##0##x :: one\na.b##s##1##y :: two\na_b##s##0 :: three\n");
			Fixtures.write(root + "triggers", "a_b##s##0 :: attack\n");
			ArgTesting.writeData(root + "triggers", root + "out");
			// The trigger a_b##s##0 selects the lines of a.b##s##0 and of a_b##s##0, whichever
			// separator they use. The lines of a.b##s##1 are left out.
			assertEquals("a.b##s##0##x :: one\na_b##s##0 :: three\n", Fixtures.read(root + "out"));
		} finally {
			paths.delete();
			paths.getParentFile().delete();
		}
	}
}
