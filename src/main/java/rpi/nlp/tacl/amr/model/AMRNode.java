package rpi.nlp.tacl.amr.model;

/**
 * One AMR node: its concept (node), the words aligned to it (oriNode) and its tree index.
 */
public class AMRNode {
	private String id;
	private String node;
	private String oriNode;
	private String nodeIndex;
	
	public AMRNode(String id, String node, String oriNode, String nodeIndex){
		this.id = id;
		this.node = node;
		this.oriNode = oriNode;
		this.nodeIndex = nodeIndex;
	}
	
	public String getNode(){
		return node;
	}
	
	public String getOriNode(){
		return oriNode;
	}
	
	public String getNodeIndex(){
		return nodeIndex;
	}
}
