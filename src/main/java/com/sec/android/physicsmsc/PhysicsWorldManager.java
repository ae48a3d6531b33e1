/*
 * Runs a physics simulation on a dedicated worker thread that has its own Looper, and lets callers
 * drive it by posting messages to that thread. A caller first prepares the world, which creates
 * the controller and either uses a supplied body array or allocates a new one, and then starts the
 * thread. Once the thread has built its handler, each request method turns its call into a Message
 * (the command in what, a body id in arg1, extra floats in a Bundle), and the handler applies it
 * to the controller in arrival order. Each step copies body state back into the shared array,
 * which callers read through getBodies. A stop message destroys the bodies and ends the loop.
 */
package com.sec.android.physicsmsc;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * Physic World Module Manager (singleton)
 * 
 */
public class PhysicsWorldManager implements Runnable {

  private static final String TAG = "PhysicsWorld";

  // singleton instance.
  private static PhysicsWorldManager instance = null;

  /**
   * Worker thread running run(); null before the first start and after stopPhysicsWorld.
   */
  private Thread pt = null;
  /**
   * Built by run() on the worker thread and cleared by stopPhysicsWorld; every request method
   * returns false while this is null.
   */
  private static PhysicsWorldHandler physicsWorldHandler = null;

  /**
   * Step settings read by the handler's step(); only the step time changes, through
   * requestPhysicsWorldStep.
   */
  private static float physicWorldSteptime = 0.07f;
  private static int physicWorldVelocityIteration = 8;
  private static int physicWorldPositionIteration = 2;
  /**
   * Cap passed to getAllBodiesInfo when body state is copied back after a step.
   */
  private static int physicWorldMaxBodyCnt = 100;
  /**
   * Id returned by the latest createStaticBody or createDynamicBody call; -1 until a body has been
   * added.
   */
  private static int lastAddedBodyIndex = -1;

  // physics controler and physics world.
  private PhysicsmscControler physics_controler = null;
  private float worldMinX = -1f;
  private float worldMinY = -1f;
  private float worldMaxX = 1f;
  private float worldMaxY = 1f;
  /**
   * Used as the gravity when the controller creates its world, and forwarded by setGravity.
   */
  private float worldGravityX = 0f;
  private float worldGravityY = 0f;

  // physics world body receptacle.
  private BodyInfo[] physics_bodies = null;

  // singleton constructure.
  private PhysicsWorldManager() {
  }
  
  /**
   * Requires the controller to exist already, so setGravity or preparePhysicsWorld must run first.
   */
  public boolean isUsable() {
	  return physics_controler.isUsable();
  }

  public static PhysicsWorldManager getInstance() {
    if (instance == null) {
      synchronized (PhysicsWorldManager.class) {
        instance = new PhysicsWorldManager();
      }
    }
    return instance;
  }

  public void setWorldSize(float minX, float minY, float maxX, float maxY) {
    // TODO need to min,max position.
    // current version don't support world size.
    worldMinX = minX;
    worldMinY = minY;
    worldMaxX = maxX;
    worldMaxY = maxY;
    return;
  }

  /**
   * Gravity is stored before the controller is created, so a world created here starts with these
   * values; it is only forwarded when the controller reports it is usable.
   */
  public void setGravity(float x, float y) {
    worldGravityX = x;
    worldGravityY = y;
    if (physics_controler == null)
    	makePhysicsController();
    if (physics_controler.isUsable())
    	physics_controler.setGravity(worldGravityX, worldGravityY);
    return;
  }
  
  private void makePhysicsController(){
	  if (physics_controler == null) {
		  physics_controler = new PhysicsmscControler();
		  physics_controler.createWorld(worldGravityX, worldGravityY);
	  }
  }

  public boolean isPhysicsWorldRunning() {
    return pt != null && pt.isAlive();
  }

  /**
   * MaxBodyCount is used only when Bodies is null; for example, 3 gives three new BodyInfo
   * entries. The array is shared by reference with the handler, which writes step results into it.
   */
  public void preparePhysicsWorld(int MaxBodyCount, BodyInfo[] Bodies) {
    // Physics routines are excuted in worker thread.

    if (Bodies == null) {
      physics_bodies = new BodyInfo[MaxBodyCount];
      for (int i = 0; i < MaxBodyCount; i++) {
        physics_bodies[i] = new BodyInfo();
      }
    } else
      physics_bodies = Bodies;

    if (physics_controler == null) {
      makePhysicsController();
    }

    // If physics world thread is running, destroy all bodies.
    // otherwise start physics world thread.
    if (!isPhysicsWorldRunning())
      startPhysicsWorld();
    else {
      // start from fresh world, stepped into the new bodies array.
      synchronized (PhysicsWorldManager.this) {
        // The lock matches the one in run(), so a handler that is being built cannot miss the new
        // array.
        if (physicsWorldHandler != null)
          physicsWorldHandler.setPhysicsHandles(physics_controler, physics_bodies);
      }
      // Queued behind any earlier requests, so those still run against the rebound array before
      // every body is destroyed.
      requestDestroyAllBodies(0);
    }

    Log.d(TAG, "------ PhysicsWorld prepared!! -------");
    return;
  }

  private void startPhysicsWorld() {

    if (isPhysicsWorldRunning()) {
      Log.d(TAG, "Physics thread already started!!");
    } else {
      pt = new Thread(this);
      pt.start();
    }

    return;
  }

  /**
   * Queued messages still run before PHYSICS_STOP. Clearing the handler at once makes later
   * requests return false instead of queuing behind the stop.
   */
  public void stopPhysicsWorld() {

    if (isPhysicsWorldRunning()) {
      synchronized (PhysicsWorldManager.this) {
        if (physicsWorldHandler != null) {
          Log.d(TAG, "send PHYSICS_STOP message");
          physicsWorldHandler.sendEmptyMessage(PhysicsWorldHandler.PHYSICS_STOP);
          physicsWorldHandler = null;
        }
      }
    } else
      physicsWorldHandler = null;

    // Cleared without waiting for the thread, so isPhysicsWorldRunning reports false at once.
    pt = null;
    return;
  }

  public void destroyPhysicsWorld() {
    stopPhysicsWorld();
    physics_bodies = null;
    // The next getInstance builds a new manager, while the static step settings and counters keep
    // their values.
    instance = null;
	return;
  }

  @Override
  public void run() {

    // Looper.prepare must run before a Handler is built on this thread; Looper.loop then blocks
    // until the handler quits the looper.
    Looper.prepare();
    Log.d(TAG, "------ Start the physics thread -------");

    // handler factory
    if (physicsWorldHandler != null)
      Log.e(TAG, "physicsWorldHandler still exist!!!");

    synchronized (PhysicsWorldManager.this) {
      if (Looper.myLooper() != null) {
        physicsWorldHandler = new PhysicsWorldHandler(Looper.myLooper());
        physicsWorldHandler.setPhysicsHandles(physics_controler, physics_bodies);
      }
    }

    Looper.loop();

    Log.d(TAG, "------ End the physics thread -------");
    return;
  }

  // Body info
  public BodyInfo[] getBodies() {
    return physics_bodies;
  }

  /**
   * Count returned by getAllBodiesInfo during the most recent step; 0 before any step.
   */
  public int getlastBodiesCnt() {
    return PhysicsWorldHandler.lastBodiesCnt;
  }

  public int getLastAddedBodyId() {
    return lastAddedBodyIndex;
  }

  /** PHYSIC WORLD Calculation Request */

  public boolean requestPhysicsWorldStep(float steptime) {
    // The step time is read when the message is handled, so a later call made before that point
    // also changes the time used by steps already queued.
    physicWorldSteptime = steptime;
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_STEP, 0, null);
  }
  
  public <T extends BodyInfo> boolean requestAddBody(BodyInfo target) {
    // Targets are staged in a static list that the handler reads and clears on PHYSICS_ADD_BODIES;
    // before the physics thread has constructed its handler this returns false and the target is
    // dropped.
    PhysicsWorldHandler.addBodyTarget.add(target);
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_ADD_BODIES, 0, null);
  }

  /**
   * Every element is staged, and one PHYSICS_ADD_BODIES message creates all of them.
   */
  public boolean requestAddBody(ArrayList<? extends BodyInfo> target) {
    PhysicsWorldHandler.addBodyTarget.addAll(target);
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_ADD_BODIES, 0, null);
  }

  /**
   * The id is passed through arg1 to the controller's destroyAllBodies without change.
   */
  public boolean requestDestroyAllBodies(int id) {
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_DESTROY_ALL_BODIES, id, null);
  }
  
  public boolean requestDestroySingleBody(int id) {
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_DESTROY_BODY, id, null);
  }

  public boolean requestSetVelocity(int id, float x, float y) {
    // The keys "x" and "y" must match the ones handleMessage reads back.
    Bundle b = new Bundle();
    b.putFloat("x", x);
    b.putFloat("y", y);
    return requestToPhysicsHandler(PhysicsWorldHandler.PHYSICS_SET_VELOCITY, id, b);
  }

  private boolean requestToPhysicsHandler(int request, int id, Bundle extends_feature) {

    if (physicsWorldHandler == null) {
      Log.e(TAG, "requestToPhysicsHandler::physicsWorldHandler is null");
      return false;
    } else {
      Message msg = Message.obtain();
      msg.what = request;
      msg.arg1 = id;
      if (extends_feature != null) {
        msg.setData(extends_feature);
      }
      physicsWorldHandler.sendMessage(msg);
    }
    return true;
  }

  /**
   *
   * Physics Handler
   *
   */
  private static class PhysicsWorldHandler extends Handler {
    // staus and order list.
    public static final int PHYSICS_STOP = 0;
    public static final int PHYSICS_STEP = 1;
    public static final int PHYSICS_ADD_BODIES = 2;
    public static final int PHYSICS_DESTROY_BODY = 3;
    public static final int PHYSICS_DESTROY_ALL_BODIES = 4;
    public static final int PHYSICS_SET_VELOCITY = 5;

    // physics related handlers.
    private PhysicsmscControler physics_controler = null;
    private BodyInfo[] physics_bodies = null;
    /**
     * Staging list shared between caller threads and the worker. Copy-on-write lets addBodies
     * iterate over a snapshot while other threads append to it.
     */
    public static CopyOnWriteArrayList<BodyInfo> addBodyTarget = new CopyOnWriteArrayList<BodyInfo>();
    public static int lastBodiesCnt = 0;

    public PhysicsWorldHandler(Looper looper) {
      super(looper);
      // Replaced with an empty list each time a handler is built, so targets staged before the
      // thread starts are discarded.
      addBodyTarget = new CopyOnWriteArrayList<BodyInfo>();
    }

    public void setPhysicsHandles(PhysicsmscControler ctl, BodyInfo[] bod) {
      physics_controler = ctl;
      physics_bodies = bod;
      return;
    }

    public void releasePhysicsHandles(){
      physics_controler = null;
      physics_bodies = null;
      return;
    }
    
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
      // Destroys the bodies with id 0 and drops the handles before quitting the looper; messages
      // that arrive after the quit are not delivered.
      case PHYSICS_STOP:
        physics_controler.destroyAllBodies(0);
        releasePhysicsHandles();
        if (Looper.myLooper() != null)
          Looper.myLooper().quit();
        break;

      case PHYSICS_STEP:
        step();
        break;

      case PHYSICS_ADD_BODIES:
        addBodies();
        break;

      case PHYSICS_DESTROY_BODY:
        destroyBody(msg.arg1);
        break;

      case PHYSICS_DESTROY_ALL_BODIES:
        destroyAllBodies(msg.arg1);
        break;

      case PHYSICS_SET_VELOCITY:
        setVelocity(msg.arg1, msg.getData().getFloat("x"), msg.getData().getFloat("y"));
        break;

      // Any unknown command code also ends the worker loop.
      default:
        if (Looper.myLooper() != null)
          Looper.myLooper().quit();
        break;
      }
    }

    /**
     * Physic World key methods
     */

    public void step() {
      // With the default settings this advances 0.07 time units, using 8 velocity and 2 position
      // iterations.
      physics_controler.step(
        physicWorldSteptime, physicWorldVelocityIteration, physicWorldPositionIteration
      );
      // Fills physics_bodies with at most physicWorldMaxBodyCnt entries, and keeps the count for
      // getlastBodiesCnt.
      lastBodiesCnt = physics_controler.getAllBodiesInfo(physics_bodies, physicWorldMaxBodyCnt);
      return;
    }

    /**
     * Creates a dynamic body from the first staged target only, then clears the whole list. The
     * velocity comes from the Bundle keys "velX" and "velY" and is applied when either one is
     * nonzero.
     */
    public void addOneBody(Bundle b) {

      if (addBodyTarget == null) {
        Log.e(TAG, "addBodyTarget is null!! in addOneBody");
      }
      else if (addBodyTarget.size() == 0) {
        Log.e(TAG, "addBodyTarget is size is zero!!");
      }
      else {
        BodyInfo target = addBodyTarget.get(0);

        lastAddedBodyIndex = physics_controler.createDynamicBody(target.getX(), target.getY(), target.getWidth(),
            target.getHeight(), target.getDensity(), target.getRestitution(), target.getFriction());
        if (b != null) {
          float x = b.getFloat("velX");
          float y = b.getFloat("velY");
          if (x != 0 || y != 0)
            setVelocity(lastAddedBodyIndex, x, y);
        }

        addBodyTarget.clear();
      }
      return;
    }

    /**
     * Creates each staged target as a static or a dynamic body, in list order, and records each
     * new id in lastAddedBodyIndex.
     */
    public void addBodies() {

      if (addBodyTarget == null) {
        Log.e(TAG, "addBodyTarget is null!! in addBodies");
      }
      else if (addBodyTarget.size() == 0) {
        // Reached when an earlier message has already drained the list, because each request sends
        // its own message.
        return;
      }
      else {
        for (BodyInfo target : addBodyTarget) {
          if (target.isStatic()) {
            lastAddedBodyIndex = physics_controler.createStaticBody(target.getX(), target.getY(), target.getWidth(),
                target.getHeight());
          } else {
            lastAddedBodyIndex = physics_controler.createDynamicBody(target.getX(), target.getY(), target.getWidth(),
                target.getHeight(), target.getDensity(), target.getRestitution(), target.getFriction());
          }
          PointF vel = target.getLinearVelocity();
          // A velocity of (0, 0) is skipped, while (0, -2) is set on the new body.
          if (vel.x != 0.0f || vel.y != 0.0f)
            setVelocity(lastAddedBodyIndex, vel.x, vel.y);
          // Only the created target leaves the list; one added by another thread while the loop
          // runs stays for the PHYSICS_ADD_BODIES message that its request sent.
          addBodyTarget.remove(target);
        }
      }
      return;
    }

    public void destroyBody(int id) {
      physics_controler.destroyBody(id);
    }
    
    public void destroyAllBodies(int selectedId) {
      physics_controler.destroyAllBodies(selectedId);
    }

    public void setVelocity(int id, float x, float y) {
      physics_controler.setBodyLinearVelocity(id, x, y);
    }

  }

  /**
   * Holds a body id together with the x and y parts of a velocity.
   */
  public static class VelocityFeature {
    float x;
    float y;
    int id;

    public VelocityFeature(int identify, float value_x, float value_y) {
      id = identify;
      x = value_x;
      y = value_y;
    }
  }

}
