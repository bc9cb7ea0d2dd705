package app.graph;

/**
 * Runnable that brings the host's view up to date.
 */
class LayoutTask implements Runnable {
	private final EdgeRouterHost host;

	LayoutTask(EdgeRouterHost host) {
		this.host = host;
	}

	public void run() {
		// Update comes before repaint so the repaint shows the updated view.
		EdgeRouterHost.getView(host).update();
		EdgeRouterHost.getView(host).repaint();
	}
}
