/*
 * Parses LTF XML files into LtfDoc objects. fileReader builds one document from one file by
 * walking the first DOC element's first TEXT element and turning each SEG into an LtfSent that
 * carries its offsets, its original text and its LtfToken list. fileListReader applies fileReader
 * to every entry of a directory. fileReader catches all failures itself, so a caller gets null for
 * a file that could not be read rather than an exception.
 */
package rpi.nlp.ltf.model;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Read LDC Data in LTF format
 */
public class LtfDocReader {
	/**
	 * Runs fileListReader over a fixed local directory and prints only how many entries came back,
	 * null entries included.
	 */
	public static void main(String [] args){
		String filePath ="/Volumes/DataDrive/KBPEventNugget/Data-ACE/ace_2005_td_v7/data/English/tokenizationDoc/";
		ArrayList<LtfDoc> docList = LtfDocReader.fileListReader(filePath);
		System.out.println(docList.size());
	}
	
	/**
	 * Returns one element per directory entry, in listFiles order, which the File API does not
	 * specify. A file that fails to parse adds null rather than being skipped. A path that is not
	 * a directory makes listFiles return null, and the loop then throws NullPointerException.
	 */
	public static ArrayList<LtfDoc> fileListReader(String filePath){
		ArrayList<LtfDoc> docList = new ArrayList<LtfDoc>();
		File fileDir = new File(filePath);
		File [] fileList = fileDir.listFiles();
		
		String tmpPath = "";
		LtfDoc ltfDoc;
		for(File file:fileList){
			tmpPath = file.getAbsolutePath();
			ltfDoc = LtfDocReader.fileReader(tmpPath);
			docList.add(ltfDoc);
		}
		
		return docList;
	}
	
	public static LtfDoc fileReader(String file){
		// Stays null unless every step below succeeds; any exception, such as a missing DOC, TEXT
		// or ORIGINAL_TEXT element, is printed and null is returned.
		LtfDoc ltfdoc = null;
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			NodeList sourceFileElements = doc.getElementsByTagName("LCTL_TEXT");
			Element sourceFileElement = (Element) sourceFileElements.item(0);
			NodeList documentElements = doc.getElementsByTagName("DOC");
			Element documentElement = (Element) documentElements.item(0);
			// Only the first DOC element's id is used, and removing the suffix turns, for example,
			// "abc.sgm.removetags" into "abc".
			String docID = documentElement.getAttribute("id");	
			docID = docID.replace(".sgm.removetags", "");

			ArrayList<LtfSent> sentList = new ArrayList<LtfSent>();
			NodeList textElements = documentElement.getElementsByTagName("TEXT");
			Element textElement = (Element) textElements.item(0);
			NodeList segElements = textElement.getElementsByTagName("SEG");	
			
			for(int i=0;i<segElements.getLength();i++){
				Element seg = (Element) segElements.item(i);							
				String sentId = seg.getAttribute("id");		
				// A missing or non-numeric offset makes parseInt throw, which abandons the whole
				// document, not just this segment.
				int sentStart = Integer.parseInt(seg.getAttribute("start_char"));
				int sentEnd = Integer.parseInt(seg.getAttribute("end_char"));
				NodeList origElements = seg.getElementsByTagName("ORIGINAL_TEXT");
				Element origElement = (Element) origElements.item(0);
				String origText = origElement.getTextContent();

				ArrayList<LtfToken> tokList = new ArrayList<LtfToken>();
				// getElementsByTagName returns all TOKEN descendants of this SEG in document
				// order, so tokList keeps the file's token order.
				NodeList tokenElements = seg.getElementsByTagName("TOKEN");
				for(int j=0;j<tokenElements.getLength();j++){
					Element token = (Element) tokenElements.item(j);
					String tokId = token.getAttribute("id");
					String phrase = token.getTextContent();
					String strStart = token.getAttribute("start_char");
					String strEnd = token.getAttribute("end_char");
					int tokStart = Integer.parseInt(strStart);
					int tokEnd = Integer.parseInt(strEnd);
					LtfToken tok = new LtfToken(tokStart, tokEnd, tokId, phrase);
					tokList.add(tok);
				}			
				LtfSent ltfSent = new LtfSent(sentStart, sentEnd, sentId, origText, tokList);
				sentList.add(ltfSent);
			}
			ltfdoc = new LtfDoc(docID, sentList);
		}catch(Exception e){
			e.printStackTrace();
		}
		return ltfdoc;
	}
}
