/*
 * Runnable that refreshes the host router's view by updating it and then repainting it.
 */
package app.graph;

class LayoutTask implements Runnable {
	private final EdgeRouterBase host;

	LayoutTask(EdgeRouterBase host) {
		this.host = host;
	}

	public void run() {
		EdgeRouterBase.getView(host).update();
		EdgeRouterBase.getView(host).repaint();
	}
}
