package com.sec.android.physicsmsc;

import android.graphics.PointF;

/**
 * One rigid body as PhysicsWorldManager exchanges it: the description of a body to add (position,
 * box size, material, static or not, start velocity) and, after each step, its state as
 * PhysicsmscControler.getAllBodiesInfo fills it in.
 */
public class BodyInfo {
  /**
   * x and y are the centre of the box, and width and height its full size, as PhysicsmscControler
   * reads and fills them.
   */
  private float x;
  private float y;
  private float width;
  private float height;
  private float density;
  private float restitution;
  private float friction;
  private boolean isStatic;
  private PointF linearVelocity = new PointF(0f, 0f);

  public BodyInfo() {
  }

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public float getDensity() {
    return density;
  }

  public void setDensity(float density) {
    this.density = density;
  }

  public float getRestitution() {
    return restitution;
  }

  public void setRestitution(float restitution) {
    this.restitution = restitution;
  }

  public float getFriction() {
    return friction;
  }

  public void setFriction(float friction) {
    this.friction = friction;
  }

  public boolean isStatic() {
    return isStatic;
  }

  public void setStatic(boolean isStatic) {
    this.isStatic = isStatic;
  }

  /**
   * Returns the held PointF itself, so a caller keeping it sees every later setLinearVelocity.
   */
  public PointF getLinearVelocity() {
    return linearVelocity;
  }

  /**
   * Writes into the existing PointF rather than replacing it.
   */
  public void setLinearVelocity(float vx, float vy) {
    linearVelocity.set(vx, vy);
  }
}
