package app.service;

import app.image.Image;

/**
 * Holds a service.
 */
public class ServiceHolder {

	/**
	 * Set once in the constructor. The held reference never changes.
	 */
	private final Image service;

	/**
	 * Creates a new holder.
	 * 
	 * @param service the service to be held.
	 */
	public ServiceHolder(final Image service) {
		this.service = service;
	}

}
