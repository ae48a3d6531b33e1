/*
 * Plain mutable record of one particle's state, kept in public fields with no methods, so every
 * update and any use of the active flag happens in the code that owns the instances.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.objects;

public class ParticleObject
{

  public float x;

  public float y;

  public float z;

  public float xi;

  public float yi;

  public float zi;

  public float xg;

  public float yg;

  public float zg;

  public float xr;

  public float yr;

  public float zr;

  public float size;

  public float life;

  public float fade;

  public float alpha;

  public int rotate;
  
  public boolean active; 

  public int texture;         
}
