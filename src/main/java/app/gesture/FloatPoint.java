package app.gesture;

/**
 * Mutable and without equals, so two points compare by identity.
 */
public final class FloatPoint  
{
	public float x;
	public float y;

	
	public FloatPoint()
	{
		super();
	}

	public FloatPoint(float x,float y)
	{
		this.x = x;
		this.y = y;
	}

	// Leaves both coordinates at zero.
	public FloatPoint(int i)
	{
	}
}
