/*
 * Runs the post-processing steps on files in a JUnit temporary folder: turning aligned parser
 * output into node/edge lines, building trigger blocks from one node/edge file or from a whole
 * folder, handling a file that can't be read, and cleaning raw input lines. Expected output is
 * compared either as whole text or by substring. The relation and FrameNet resources are read from
 * paths relative to the working folder.
 */
package amr.postprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fixture.Fixtures;
import rpi.nlp.tacl.amr.model.AMRDoc;

public class PostprocessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String RELATIONS = "data/Resources/amrRelationsAnnotated.txt";
	static final String FRAMENET = "data/Resources/frameNetVN.txt";
	/**
	 * Key prefix of every node in sentence segment-0 of fixture d1. The structure keys add index,
	 * word and concept after it.
	 */
	static final String KEY = "d1##segment-0##";

	@Test
	public void translateWritesNodeAndEdgeLinesUnderTheShortName() throws Exception {
		File src = tmp.newFolder("aligned");
		String dst = tmp.newFolder("node_edge").getAbsolutePath() + "/";
		Fixtures.write(src + "/doc.1.parsed.amr.aligned", "# ::id s1\n# ::snt Police arrested the man .\n"
				+ "# ::tok Police arrested the man .\n# ::alignments 0-1|0.0 1-2|0 ::annotator a ::date d\n"
				+ "# ::node\t0\tarrest-01\t1-2\n# ::node  0.0   police  0-1\n# ::node\t0.1\tman\n"
				+ "# ::edge\tarrest-01\tARG0\tpolice\t0\t0.0\n# ::edge\tarrest-01\tARG1\tman\t0\t0.1\n"
				// a node without a span has no word, also where an earlier sentence had one
				+ "# ::id s2\n# ::snt Rebels fled .\n# ::tok Rebels fled .\n# ::alignments 1-2|0 ::annotator a ::date d\n"
				+ "# ::node\t0\tflee-01\t1-2\n# ::node\t0.0\trebel\n# ::edge\tflee-01\tARG0\trebel\t0\t0.0\n");
		SystemAMRTranslator.translate(src.getAbsolutePath(), dst);
		// Each node's word comes from its token span. Span 1-2 of "Police arrested the man ." is
		// token 1, "arrested". A node line split by spaces instead of tabs still yields "Police".
		// Relations gain a leading colon, and the output file is named doc_1.
		assertEquals("s1\tPolice arrested the man .\ns1\tPolice arrested the man .\ns1\t0-1|0.0 1-2|0\n"
				+ "::node\t\t0\tarrest-01\tarrested\n::node\t\t0.0\tpolice\tPolice\n::node\t\t0.1\tman\t\n"
				+ "::edge\t0\tarrested\tarrest-01\t:ARG0\t0.0\tPolice\tpolice\n"
				+ "::edge\t0\tarrested\tarrest-01\t:ARG1\t0.1\t\tman\n"
				+ "s2\tRebels fled .\ns2\tRebels fled .\ns2\t1-2|0\n::node\t\t0\tflee-01\tfled\n::node\t\t0.0\trebel\t\n"
				+ "::edge\t0\tfled\tflee-01\t:ARG0\t0.0\t\trebel\n", Fixtures.read(dst + "doc_1"));
	}

	@Test
	public void eventStructureOfOneFileKeysWordBeforeConcept() throws Exception {
		String nodeEdge = Fixtures.copy("node_edge", tmp.getRoot());
		String out = tmp.getRoot() + "/d1.structure";
		EventStructureExtractor2.identifyTriggerArgsFile(nodeEdge + "d1", out, RELATIONS, FRAMENET);
		String structure = Fixtures.read(out);
		String sentence = "d1\tsegment-0\tThe army led by Kim attacked the city in the fighting .\t";
		// A block header ends with its line count, 2 here for the ARG0 and ARG1 lines under
		// attack-01. Each key puts the word before the concept. TriggerDataFormat.format reads
		// blocks of this shape, each ending at a blank line.
		assertTrue(structure.contains(sentence + "2\n" + KEY + "0##attacked##attack-01\t:ARG0\t" + KEY + "0.0##army##army\n"));
		assertTrue(structure.contains(KEY + "0##attacked##attack-01\t:ARG1\t" + KEY + "0.1##city##city\n"));
		// the edge army :ARG1-of lead-02 is turned round under the trigger lead-02
		assertTrue(structure.contains(KEY + "0.0.0##led##lead-02\t:ARG1\t" + KEY + "0.0##army##army\n"));
		// a node without edges, kept as a FrameNet lexical unit
		assertTrue(structure.contains(sentence + "1\n" + KEY + "0.2##fighting##war\n\n"));
		// Splitting on blank lines counts the blocks, so d1 must give exactly three.
		assertEquals(3, structure.split("\n\n").length);
	}

	@Test
	public void eventStructureOfAFolderGoesIntoOneFile() throws Exception {
		String nodeEdge = Fixtures.copy("node_edge", tmp.getRoot());
		Fixtures.write(nodeEdge + "d2", "s1\tRebels fled .\ns1\tRebels fled .\ns1\t0-1|0.0 1-2|0\n"
				+ "::node\t\t0\tflee-01\tfled\n::node\t\t0.0\trebel\tRebels\n"
				+ "::edge\t0\tfled\tflee-01\t:ARG0\t0.0\tRebels\trebel\n");
		String out = tmp.getRoot() + "/all.structure";
		EventStructureExtractor2.identifyTriggerArgs(nodeEdge, out, RELATIONS, FRAMENET);
		String structure = Fixtures.read(out);
		assertTrue(structure.contains("d2\ts1\tRebels fled .\t1\nd2##s1##0##fled##flee-01\t:ARG0\td2##s1##0.0##Rebels##rebel\n\n"));
		assertTrue(structure.contains(KEY + "0.2##fighting##war\n\n"));
		// Four blocks: the three from d1 plus one from d2, whose doc id is its file name.
		assertEquals(4, structure.split("\n\n").length);
	}

	@Test
	public void unreadableFileGivesAnEmptyDocumentAndNoTriggers() throws Exception {
		String missing = tmp.getRoot() + "/missing";
		AMRDoc doc = EventStructureExtractor2.readAMRDoc(missing);
		assertEquals("", doc.getDocId());
		assertEquals(0, doc.getSenList().size());
		String out = tmp.getRoot() + "/empty.structure";
		// After the empty AMRDoc, the extractor writes an output with no blocks.
		EventStructureExtractor2.identifyTriggerArgsFile(missing, out, RELATIONS, FRAMENET);
		assertEquals("", Fixtures.read(out));
	}

	@Test
	public void processInputDropsHeaderLinesAndStartsKeptLinesWithOneCapital() throws Exception {
		// processInput reads and writes these fixed folders under the working folder
		File in = new File("Data/TACL/ACE/Overlap/ERE/ERETest1/t.parsed.amr.tok.aligned");
		File out = new File("Data/TACL/ACE/Overlap/ERE/ERETest/t");
		in.getParentFile().mkdirs();
		out.getParentFile().mkdirs();
		try {
			Fixtures.write(in.getPath(), "DATE: 2026-12-17\nCOUNTRY: X\nTOPIC: war\nSUMMARY: REBELS FLED.\n"
					+ "BODY: 1. Troops moved in.\n12. Police CAME.\n");
			SystemAMRTranslator.processInput();
			// The DATE, COUNTRY and TOPIC lines are dropped. The "SUMMARY:" and "BODY:" labels and
			// the "1." and "12." numbering are removed, and the rest is lowercased after its first
			// letter. For example, "12. Police CAME." becomes "Police came.".
			assertEquals("Rebels fled.\nTroops moved in.\nPolice came.\n", Fixtures.read(out.getPath()));
		} finally {
			in.delete();
			out.delete();
			// delete() fails on a folder that isn't empty, which stops the climb. The first loop
			// removes ERETest and stops at ERE while ERETest1 is still there, and the second loop
			// then removes ERETest1 and every parent folder left empty.
			for (File dir = out.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile())
				;
			for (File dir = in.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile())
				;
		}
	}
}
