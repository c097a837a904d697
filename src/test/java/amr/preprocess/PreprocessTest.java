/*
 * Each test covers one preprocessing step: stripping markup from raw text, turning tag-free text
 * into LTF XML with an external script, reading LTF files back, choosing sentences for extraction,
 * and putting sentence ids on AMR parses. Each test builds its input in a new TemporaryFolder, or
 * copies a fixture folder there, so tests share no files. Most checks compare whole file contents,
 * so spaces and character offsets count.
 */
package amr.preprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import fixture.Fixtures;
import rpi.nlp.ltf.model.LtfDoc;
import rpi.nlp.ltf.model.LtfDocReader;
import rpi.nlp.ltf.model.LtfSent;

public class PreprocessTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xmlTagRemoveBlanksTagsAndRenamesDottedFiles() throws Exception {
		File src = tmp.newFolder("raw");
		String dst = tmp.newFolder("notag").getAbsolutePath() + "/";
		Fixtures.write(src + "/voa.1.txt", "<P>The army attacked.</P>\n");
		XmlTagRemove.removeXmlAll(src.getAbsolutePath(), dst);
		// Each tag becomes as many spaces as it has characters, 3 for "<P>" and 4 for "</P>", so
		// every word keeps its offset from the raw file. The dot inside the file name becomes an
		// underscore.
		assertEquals("   The army attacked.    \n", Fixtures.read(dst + "voa_1.txt"));
	}

	@Test
	public void removeTagSentLeavesUnclosedAndReversedBrackets() {
		// Only the closed "<b>" is blanked, to three spaces. The "<d" that never closes is kept.
		assertEquals("a   c<d", XmlTagRemove.removeTagSent("a<b>c<d"));
		// A ">" that comes before its "<" does not open a tag, so the string comes back unchanged.
		assertEquals("a>b<c", XmlTagRemove.removeTagSent("a>b<c"));
	}

	@Test
	public void plainText2LtfWritesOffsetsIntoTheSourceText() throws Exception {
		File src = tmp.newFolder("notag");
		String dst = tmp.newFolder("ltf").getAbsolutePath() + "/";
		String text = "   The army attacked the city.  Police came!\n\nNo end";
		Fixtures.write(src + "/d1.txt", text);
		PlainText2Ltf.callRsd2Ltf(src.getAbsolutePath() + "/", dst, "stubs/rsd2ltf.py", ".txt");
		File ltf = new File(dst + "d1.ltf.xml");
		LtfDoc doc = null;
		// Polls every 100 ms, up to 200 times (20 s), for the LTF file to have content before
		// parsing it. If it never does, doc stays null and the test fails at the next line with a
		// NullPointerException.
		for (int i = 0; i < 200 && doc == null; i++) {
			Thread.sleep(100);
			if (ltf.length() > 0)
				doc = LtfDocReader.fileReader(ltf.getAbsolutePath());
		}
		assertEquals("d1", doc.getDocId());
		ArrayList<LtfSent> sents = doc.getSentList();
		// The text gives three segments: "The army attacked the city.", "Police came!" and "No
		// end". Ids count from zero, so the second segment is segment-1.
		assertEquals(3, sents.size());
		assertEquals("segment-1", sents.get(1).getId());
		assertEquals("Police came!", sents.get(1).getOriginalText());
		// Offsets are positions in the source text, including the three leading spaces.
		assertEquals(text.indexOf("Police"), sents.get(1).getStartChar());
		assertEquals("city", sents.get(0).getTokList().get(4).getWord());
		String xml = Fixtures.read(ltf.getAbsolutePath());
		int at = text.indexOf("city");
		// end_char is inclusive. In this text "city" starts at index 25, so the token reads
		// start_char="25" end_char="28".
		assertTrue(xml.contains("start_char=\"" + at + "\" end_char=\"" + (at + 3) + "\">city</TOKEN>"));
	}

	@Test
	public void ltfDocReaderKeepsOneSlotPerFile() throws Exception {
		String ltf = Fixtures.copy("ltf", tmp.getRoot());
		Fixtures.write(ltf + "broken.ltf.xml", "<LCTL_TEXT>");
		// The list has one slot per file in the folder. The unreadable broken.ltf.xml takes a null
		// slot, which is why the size is 2.
		ArrayList<LtfDoc> docs = LtfDocReader.fileListReader(ltf);
		assertEquals(2, docs.size());
		// The order of the slots is not fixed, so the readable document is taken from whichever
		// slot is not null.
		LtfDoc doc = docs.get(0) == null ? docs.get(1) : docs.get(0);
		assertTrue(docs.get(0) == null || docs.get(1) == null);
		assertEquals("voa_1", doc.getDocId());
		assertEquals(3, doc.getSentList().size());
		assertEquals("The army attacked the city, in May.", doc.getSentList().get(1).getOriginalText());
	}

	@Test
	public void sentences4ExtractionKeepsSentencesOfThreeTokensAndTheirIds() throws Exception {
		String ltf = Fixtures.copy("ltf", tmp.getRoot());
		String sent = tmp.newFolder("sent").getAbsolutePath() + "/";
		String sentId = tmp.newFolder("sentid").getAbsolutePath() + "/";
		Sentences4Extraction.selectSentences(ltf, sent, sentId);
		assertEquals("The army attacked the city , in May .\nPolice arrested the man .\n", Fixtures.read(sent + "voa_1"));
		// Ids go to a second file with the same name, one per line, in the same order as the
		// sentence lines. segment-0 of the fixture is in neither file.
		assertEquals("segment-1\nsegment-2\n", Fixtures.read(sentId + "voa_1"));
	}

	@Test
	public void processAMRParsingPutsIdsBeforeParsesAndDropsTwoLines() throws Exception {
		String amr = Fixtures.copy("amr", tmp.getRoot());
		String sentId = Fixtures.copy("sentid", tmp.getRoot());
		String out = tmp.newFolder("out").getAbsolutePath() + "/";
		// The output holds one block per parse, and blocks are separated by a blank line. Each
		// block opens with the id line, then the sentence, token, alignment and node lines.
		ProcessAMRParsing.assignSentIdDocs(amr, sentId, out);
		String[] lines = Fixtures.read(out + "voa_1").split("\n");
		assertEquals("# ::id segment-1", lines[0]);
		assertEquals("# ::snt The army attacked the city , in May .", lines[1]);
		assertTrue(lines[2].startsWith("# ::tok "));
		assertTrue(lines[3].startsWith("# ::alignments "));
		assertEquals("# ::node\t0\tattack-01\t2-3", lines[4]);
		assertTrue(Fixtures.read(out + "voa_1").contains("\n\n# ::id segment-2\n# ::snt Police arrested the man .\n# ::tok "));
	}
}
