/*
 * Stores the values of one sentence exactly as the constructor receives them. The id, raw text and
 * node list have getters. The tokenized text, alignment string, parse lines and edges are kept but
 * have none.
 */
package rpi.nlp.tacl.amr.model;

import java.util.ArrayList;

/**
 * One parsed sentence of a node/edge file.
 */
public class AMRSentence {
	private String sentenceId;
	private String sentence;
	private String sentenceTok;
	private String sentenceAlign;
	private ArrayList<String> parseResult;
	private ArrayList<AMRNode> nodeList;
	private ArrayList<AMREdge> edgeList;
	
	public AMRSentence(String sentenceId, String sentence, String sentenceTok, String sentenceAlign,
			ArrayList<String> parseResult, ArrayList<AMRNode> nodeList, ArrayList<AMREdge> edgeList){
		this.sentenceId = sentenceId;
		this.sentence = sentence;
		this.sentenceTok = sentenceTok;
		this.sentenceAlign = sentenceAlign;
		this.parseResult = parseResult;
		this.nodeList = nodeList;
		this.edgeList = edgeList;
	}
	
	public String getSentenceId(){
		return sentenceId;
	}
	
	public String getSentence(){
		return sentence;
	}
	
	/**
	 * Returns the stored list itself, so adding or removing nodes through it changes this
	 * sentence.
	 */
	public ArrayList<AMRNode> getNodeList(){
		return nodeList;
	}
}
