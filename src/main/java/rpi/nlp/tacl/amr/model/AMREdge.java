package rpi.nlp.tacl.amr.model;

/**
 * One AMR edge, parent node first.
 */
public class AMREdge {
	private AMRNode node1;
	private AMRNode node2;
	private String relation;
	
	public AMREdge(AMRNode node1, AMRNode node2, String relation){
		this.node1 = node1;
		this.node2 = node2;
		this.relation = relation;
	}
}
