package com.sec.android.physicsmsc;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rigid-body world that PhysicsWorldManager drives from its physics thread, on JBox2D: box bodies
 * (x, y the centre, width and height the full size) in a world with gravity. Bodies get ids from 1 in
 * the order they are created. Until createWorld has run the physics is not usable, and every call
 * does nothing (creates return -1, getAllBodiesInfo returns 0).
 */
public class PhysicsmscControler {

  private World world = null;
  /**
   * Insertion order is id order, which getAllBodiesInfo and destroyAllBodies iterate in.
   */
  private final Map<Integer, Body> bodies = new LinkedHashMap<Integer, Body>();
  private int nextBodyId = 1;

  public void createWorld(float gravityX, float gravityY) {
    world = new World(new Vec2(gravityX, gravityY));
    // The previous world's bodies are forgotten with it; nextBodyId is not reset, so ids keep
    // rising across worlds.
    bodies.clear();
  }

  public boolean isUsable() {
    return world != null;
  }

  public void setGravity(float x, float y) {
    if (world != null)
      world.setGravity(new Vec2(x, y));
  }

  public void step(float timeStep, int velocityIterations, int positionIterations) {
    if (world != null)
      world.step(timeStep, velocityIterations, positionIterations);
  }

  /** Writes the state of up to maxCount bodies, in id order, into out; returns how many it wrote. */
  public int getAllBodiesInfo(BodyInfo[] out, int maxCount) {
    if (world == null)
      return 0;
    int count = 0;
    for (Body body : bodies.values()) {
      // Stops at the smaller of maxCount and out.length; the slots it reaches must already hold
      // BodyInfo objects.
      if (count >= maxCount || count >= out.length)
        break;
      BodyInfo info = out[count++];
      Vec2 position = body.getPosition();
      Vec2 velocity = body.getLinearVelocity();
      // The {width, height} array stored by createBody; the size is not read back from the shape.
      float[] size = (float[]) body.getUserData();
      Fixture fixture = body.getFixtureList();
      info.setX(position.x);
      info.setY(position.y);
      info.setWidth(size[0]);
      info.setHeight(size[1]);
      info.setDensity(fixture.getDensity());
      info.setRestitution(fixture.getRestitution());
      info.setFriction(fixture.getFriction());
      info.setStatic(body.getType() == BodyType.STATIC);
      info.setLinearVelocity(velocity.x, velocity.y);
    }
    return count;
  }

  public int createDynamicBody(float x, float y, float w, float h, float density, float restitution,
      float friction) {
    return createBody(BodyType.DYNAMIC, x, y, w, h, density, restitution, friction);
  }

  public int createStaticBody(float x, float y, float w, float h) {
    return createBody(BodyType.STATIC, x, y, w, h, 0f, 0f, 0f);
  }

  private int createBody(BodyType type, float x, float y, float w, float h, float density,
      float restitution, float friction) {
    if (world == null)
      return -1;
    BodyDef def = new BodyDef();
    def.type = type;
    def.position.set(x, y);
    PolygonShape box = new PolygonShape();
    // setAsBox takes half extents: w 2 and h 1 give a box from -1 to 1 by -0.5 to 0.5 around x, y.
    box.setAsBox(w / 2f, h / 2f);
    FixtureDef fixture = new FixtureDef();
    fixture.shape = box;
    fixture.density = density;
    fixture.restitution = restitution;
    fixture.friction = friction;
    Body body = world.createBody(def);
    body.createFixture(fixture);
    body.setUserData(new float[] { w, h });
    // Ids start at 1 and are never handed out twice, so 0 never names a body.
    int id = nextBodyId++;
    bodies.put(id, body);
    return id;
  }

  public void destroyBody(int id) {
    Body body = bodies.remove(id);
    if (body != null)
      world.destroyBody(body);
  }

  /** Destroys every body but the one with selectedId (0, which no body has, destroys them all). */
  public void destroyAllBodies(int selectedId) {
    Iterator<Map.Entry<Integer, Body>> it = bodies.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, Body> entry = it.next();
      // selectedId is an int, so the Integer key is unboxed and compared by value.
      if (entry.getKey() != selectedId) {
        world.destroyBody(entry.getValue());
        // Removing through the iterator keeps the loop valid; bodies.remove here would throw
        // ConcurrentModificationException.
        it.remove();
      }
    }
  }

  public void setBodyLinearVelocity(int id, float vx, float vy) {
    Body body = bodies.get(id);
    if (body != null)
      body.setLinearVelocity(new Vec2(vx, vy));
  }
}
