package com.TordaRo.I_LifeAalborg.map;

/**
 * A KML Placemark: its name, description and Point. The Point is null when the placemark has
 * none, for example a line or a polygon.
 */
public class Placemark {

	private String name;
	private String description;
	private Point point;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}
}
