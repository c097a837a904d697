/*
 * Before every test, AMRPostProcessing.main (stage 4) turns the amr and sentid fixtures into
 * per-document folders and TRIGGERS.txt under the temporary root. runStage5 types the triggers
 * from a hand-written result file and writes the argument candidates. The later tests turn
 * argument results into tab-separated rows with document offsets. assertRow builds each expected
 * row from TEXT with indexOf, so no offset is hard-coded. The whole-pipeline test runs
 * Pipeline.main three times and writes each classifier's results between runs.
 */
package pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import event.extraction.WriteFinalResults;
import fixture.Fixtures;

/**
 * Stages 4, 5 and 6 on one document of two sentences, with hand-written classifier results.
 */
public class PipelineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String ONTOLOGY = "data/Ontology/frame-ontology/";
	/**
	 * Temporary root with a trailing slash, set before each test and used as a path prefix.
	 */
	String root;

	@Before
	public void runStage4() throws Exception {
		root = tmp.getRoot() + "/";
		Fixtures.copy("amr", tmp.getRoot());
		Fixtures.copy("sentid", tmp.getRoot());
		// Arguments in order: AMR folder, sentence-id folder, relation table, FrameNet map,
		// trigger output file.
		AMRPostProcessing.main(new String[] {root + "amr", root + "sentid", "data/Resources/amrRelationsAnnotated.txt",
				"data/Resources/frameNetVN.txt", root + "TRIGGERS.txt"});
	}

	@After
	public void removeCharMap() {
		// writeResult leaves this file in the working folder (checked at the end of
		// writeResultWritesOneFileFromOneArgumentFile). Removing it keeps it out of later runs.
		// The boolean from delete is ignored, so a missing file is fine.
		new File("voa_1.charMap.txt").delete();
	}

	void runStage5() throws Exception {
		// Label 0 types the attack trigger "attack" and label 1 types the arrest trigger "arrest
		// jail".
		Fixtures.write(root + "TRIGGERS_RESULT", "0\t0.9\n1\t0.8\n");
		prepareArgPrediction.main(new String[] {root + "amr", root + "TRIGGERS.txt", root + "TRIGGERS_RESULT",
				ONTOLOGY + "event.ontology.new.txt", root + "ARGS.txt"});
	}

	static final String ATTACK = "voa_1##segment-1##0";
	static final String ARREST = "voa_1##segment-2##0";

	@Test
	public void stage4WritesOneTriggerLinePerTrigger() throws Exception {
		for (String dir : new String[] {"amr_sent_id", "amr_node_edge", "amr_structure", "amr_trigger_structure"})
			assertTrue(dir, new File(root + dir + "/voa_1").length() > 0);
		assertEquals(ATTACK + " :: unknown :: attack-01 :: attack-01 :time may :ARG0 army :ARG1 city\n"
				+ ARREST + " :: unknown :: arrest-01 :: arrest-01 :ARG0 police :ARG1 man\n",
				Fixtures.read(root + "TRIGGERS.txt"));
	}

	@Test
	public void stage5WritesArgumentCandidatesOfTypedTriggers() throws Exception {
		runStage5();
		assertEquals(ATTACK + " :: attack :: attack-01 :: attack-01 :time may :ARG0 army :ARG1 city\n"
				+ ARREST + " :: arrest jail :: arrest-01 :: arrest-01 :ARG0 police :ARG1 man\n",
				Fixtures.read(root + "amr_trigger_predict/voa_1"));
		String args = Fixtures.read(root + "ARGS.txt");
		// Five candidates: may, army and city for attack-01, then police and man for arrest-01.
		assertEquals(5, args.split("\n").length);
		assertTrue(args.contains(ATTACK + " :: " + ATTACK + ".0 :: attack :: attack-01 :: attack-01 :time may :ARG0 army :ARG1 city"
				+ " :: Entity :: army :: attack-01##:ARG0##army\n"));
		assertTrue(args.contains(ARREST + " :: " + ARREST + ".1 :: arrest jail :: arrest-01 :: arrest-01 :ARG0 police :ARG1 man"
				+ " :: Entity :: man :: arrest-01##:ARG1##man\n"));
		assertEquals(args, Fixtures.read(root + "amr_arg_structure/voa_1"));
	}

	/** ARGS_RESULT for ARGS.txt: army attacker, city target, may place, police agent, man person. */
	String argsResult() throws Exception {
		return argsResult(root + "ARGS.txt", root + "ARGS_RESULT");
	}

	static String argsResult(String args, String resultFile) throws Exception {
		StringBuilder result = new StringBuilder();
		for (String line : Fixtures.read(args).split("\n")) {
			// Field 6 is the argument word, after trigger id, argument id, type, concept,
			// structure and role.
			String arg = line.split(" :: ")[6];
			// Maps army, city, may and police to labels 0 to 3. Any other word, here only "man",
			// gets 4.
			result.append(arg.equals("army") ? 0 : arg.equals("city") ? 1 : arg.equals("may") ? 2 : arg.equals("police") ? 3 : 4).append("\t0.9\n");
		}
		Fixtures.write(resultFile, result.toString());
		return resultFile;
	}

	// the tag-free text that the fixture's LTF file was made from
	static final String TEXT = "     \n          Attack           \n      \nThe army attacked the city, in May. Police arrested the man.\n";

	static void assertRow(String tsv, String kind, String word, String concept, String role) {
		// The segment is chosen by whether the word starts at or after "Police". The end offset is
		// start plus length, so it is exclusive, unlike the inclusive end_char in LTF files.
		int start = TEXT.indexOf(word);
		assertTrue(tsv, tsv.contains(kind + "\tsegment-" + (start >= TEXT.indexOf("Police") ? 2 : 1) + "\t"
				+ start + "\t" + (start + word.length()) + "\t" + word + "\t" + concept + "\t" + role + "\n"));
	}

	@Test
	public void finalStageWritesRolesAndDocumentOffsets() throws Exception {
		runStage5();
		String pred = tmp.newFolder("pred").getAbsolutePath() + "/";
		String updated = tmp.newFolder("updated").getAbsolutePath() + "/";
		String result = tmp.newFolder("result").getAbsolutePath() + "/";
		Pipeline.writeArgExtractionResult(root + "ARGS.txt", argsResult(), ONTOLOGY + "event.ontology.args.merge.all.txt",
				"data/Resources/FnArgRoleMap.txt", pred, updated);
		WriteFinalResults.writeResultPath(updated, root + "amr_sent_id/", Fixtures.copy("ltf", tmp.getRoot()),
				root + "amr_arg_structure/", "data/Resources/amr_parsed_characters", result);
		String tsv = Fixtures.read(result + "voa_1");
		// Each sentence's text line comes before its trigger rows.
		assertTrue(tsv.contains("The army attacked the city, in May.\ntrigger\t"));
		assertRow(tsv, "trigger", "attacked", "attack-01", "attack");
		assertRow(tsv, "arg", "army", "army", "attacker");
		assertRow(tsv, "arg", "city", "city", "target");
		assertRow(tsv, "trigger", "arrested", "arrest-01", "arrest jail");
		assertRow(tsv, "arg", "Police", "police", "agent");
		// a word directly before a full stop, and one after a comma in its sentence
		assertRow(tsv, "arg", "man", "man", "person");
		// "May" keeps the capitalised role Place here, while the other roles in this output are
		// lower case.
		assertRow(tsv, "arg", "May", "may", "Place");
	}

	@Test
	public void writeResultWritesOneFileFromOneArgumentFile() throws Exception {
		runStage5();
		String pred = tmp.newFolder("pred").getAbsolutePath() + "/";
		// Only ontology roles are applied here, with no FrameNet map, so the roles keep their
		// capitals (Attacker, Agent, Person).
		event.extraction.ArgTesting.updateArgRole(root + "ARGS.txt", argsResult(), ONTOLOGY + "event.ontology.args.merge.all.txt", pred);
		WriteFinalResults.writeResult(pred + "voa_1", root + "amr_sent_id/voa_1", Fixtures.copy("ltf", tmp.getRoot()),
				root + "ARGS.txt", "data/Resources/amr_parsed_characters", root + "result.tsv");
		String tsv = Fixtures.read(root + "result.tsv");
		assertRow(tsv, "trigger", "attacked", "attack-01", "attack");
		assertRow(tsv, "arg", "army", "army", "Attacker");
		assertRow(tsv, "arg", "Police", "police", "Agent");
		assertRow(tsv, "arg", "man", "man", "Person");
		assertRow(tsv, "arg", "May", "may", "Place");
		assertTrue(new File("voa_1.charMap.txt").length() > 0);
	}

	@Test
	public void pipelineGoesFromTheParsesToTheFinalFileOverOneRunPerClassifier() throws Exception {
		// main reads and writes the fixed folder data/voa-test under the working folder
		File test = new File("data/voa-test");
		// mkdir fails if the folder already exists. The test then stops before the finally block
		// could delete someone else's data.
		assertTrue("data/voa-test is in the way", test.mkdir());
		try {
			String dir = test.getPath() + "/";
			// Fixtures.copy returns the copied folder's path, which is renamed to the name main
			// expects.
			new File(Fixtures.copy("ltf", test)).renameTo(new File(dir + "voa-0-ltf"));
			new File(dir + "voa-0-sent-amr-aligned-processed").mkdir();
			Files.copy(new File(root + "amr_sent_id/voa_1").toPath(), new File(dir + "voa-0-sent-amr-aligned-processed/voa_1").toPath());
			// Each run gets as far as the results allow. Run 1 writes all_triggers.txt. After the
			// trigger results are written, run 2 writes all_args.txt. After the argument results,
			// run 3 writes the final files.
			Pipeline.main(new String[0]);
			StringBuilder triggers = new StringBuilder();
			for (String line : Fixtures.read(dir + "all_triggers.txt").split("\n"))
				triggers.append(line.startsWith(ATTACK) ? "0\t0.9\n" : "1\t0.9\n");
			Fixtures.write(dir + "all_triggers_result.txt", triggers.toString());
			Pipeline.main(new String[0]);
			argsResult(dir + "all_args.txt", dir + "all_args_result.txt");
			Pipeline.main(new String[0]);
			String tsv = Fixtures.read(dir + "voa-0-event-final-result/voa_1");
			assertRow(tsv, "trigger", "attacked", "attack-01", "attack");
			assertRow(tsv, "arg", "city", "city", "target");
			assertRow(tsv, "trigger", "arrested", "arrest-01", "arrest jail");
			assertRow(tsv, "arg", "man", "man", "person");
		} finally {
			// Paths are deleted deepest first, so each folder is empty by the time it is deleted.
			Files.walk(test.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	/**
	 * The timeout makes a padding loop that never ends fail instead of hanging the build.
	 */
	@Test(timeout = 10000)
	public void batchMergePadsToAMultipleOfTheBatchSize() throws Exception {
		File dir = tmp.newFolder("lines");
		Fixtures.write(dir + "/a", "1\n2\n3\n");
		Pipeline.mergeAllFiles(dir.getAbsolutePath(), root + "merged", 2);
		// mergeAllFiles appends batchSize - n % batchSize lines, repeating from the first line: 3
		// lines with batch 2 become 4.
		assertEquals("1\n2\n3\n1\n", Fixtures.read(root + "merged"));
		Fixtures.write(dir + "/a", "1\n2\n");
		Pipeline.mergeAllFiles(dir.getAbsolutePath(), root + "merged", 2);
		// 2 lines are already a multiple of 2, yet a full batch is added, giving 4.
		assertEquals("1\n2\n1\n2\n", Fixtures.read(root + "merged"));
		Fixtures.write(dir + "/a", "1\n");
		Pipeline.mergeAllFiles(dir.getAbsolutePath(), root + "merged", 4);
		assertEquals("1\n1\n1\n1\n", Fixtures.read(root + "merged"));
		// no lines to repeat: the merge ends with an empty file
		Fixtures.write(dir + "/a", "");
		Pipeline.mergeAllFiles(dir.getAbsolutePath(), root + "merged", 4);
		assertEquals("", Fixtures.read(root + "merged"));
	}
}
