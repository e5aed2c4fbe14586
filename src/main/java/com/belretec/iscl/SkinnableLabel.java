package com.belretec.iscl;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
    A viewable text label (default look is for there to not be any special
    background) that uses the {@link SkinManager} to make the font,
    background, alignment and layout easily changable and dynamic.<p>

    <b>Skinnable Properties:</b><p>
    The properties that can be altered via skinnning:
    <ul>
        <li> background - an image
    </ul>

    <b>Skinnable Fonts:</b><p>
    The skinnable elements that use fonts:
    <ul>
        <li> font
    </ul>

    <b>Skinnable Colors:</b><p>
    The skinnable elements that use colors:
    <ul>
        <li> background
        <li> foreground
    </ul>

    <b>Skinnable SubPanes:</b><p>
    None - though the label itself could end up being a part of some other
    skinnable bean. The layout of the label can be altered.
*/

public class SkinnableLabel extends Canvas
	implements Skinnable
{
	public static final int CENTER = 0;
	public static final int RIGHT = 1;
	public static final int LEFT = 2;

	public static final int STRETCH = 3;
	public static final int TILE = 4;

    // declares the name of the background image
    public static final String BACKGROUND_IMAGE = "background";

    /**
     * The LabelSkin constructor reads skinManager. So skinManager must be assigned before any call
     * that builds a skin.
     */
    protected Skin m_skin = null;
    // the name of the default (built-in) skin
    public static final String DEFAULT_SKIN = "defaultLabel";
    protected String m_skinName = DEFAULT_SKIN;

	private transient Image backgroundImage;
    private Dimension preferredSize = null;
	private String text;
	private int alignment;
    private boolean transparent = true;
    private int indent;
	private int displayMode = TILE;

    private SkinManager skinManager;

    static final long serialVersionUID = -3301935023653523198L;
	
	public SkinnableLabel()
	{
		this( "", DEFAULT_SKIN, LEFT );
	}

	public SkinnableLabel( String text )
	{
		this( text, DEFAULT_SKIN, LEFT );
	}

	public SkinnableLabel( String text, String skinName )
	{
		this( text, skinName, LEFT );
	}

	public SkinnableLabel( String text, String skinName, int alignment )
	{
		// This call must come first, because setSkin builds a LabelSkin that needs skinManager.
		// m_skinName already holds DEFAULT_SKIN here, so the default skin is built once before the
		// requested one.
		setSkinManager( null ); // this sets the SkinManager to the default
        setSkin( skinName );
		setText( text );
		super.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		setAlignment( alignment );
		indent = 0;
	}

    public void setSkinManager( SkinManager skinManager )
    {
        if ( skinManager == null )
        {
            skinManager = SkinManager.getDefaultSkinManager();
        }
        this.skinManager = skinManager;
        setSkin( m_skinName ); // regenerates the skin based on the new skin manager
    }

    public SkinManager getSkinManager()
    {
        return skinManager;
    }

	public SkinnableLabel( Image image )
	{
		this( "", image, LEFT );
	}

	public SkinnableLabel( String text, Image image )
	{
		this( text, image, LEFT );
	}

	public SkinnableLabel( String text, Image image, int alignment )
	{
		this( text, DEFAULT_SKIN, alignment );
		setBackgroundImage( image );
	}

    /**
     * A null or empty name falls back to DEFAULT_SKIN. The skin is rebuilt every time, even for an
     * unchanged name. The parent is invalidated because the preferred size may come from the new
     * skin.
     */
    public void setSkin( String skinName )
    {
        if ( skinName == null || skinName.equals("") )
        {
            skinName = DEFAULT_SKIN;
        }
        m_skinName = skinName;
        m_skin = new LabelSkin( skinName );
        
        setBackgroundImage( m_skin.getImage( BACKGROUND_IMAGE ) );
        invalidateParent();
        repaint();
    }
    
    private void invalidateParent()
    {
        Container parent = getParent();
        if ( parent != null )
        {
            parent.invalidate();
        }
    }

    public String getSkin()
    {
        return m_skin.getName();
    }

	private void setBackgroundImage( Image backgroundImage )
	{
		this.backgroundImage = backgroundImage;
	}

	public void setAlignment( int align )
	{
		if ( align != alignment )
		{
			alignment = align;
			repaint();
		}
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setText( String text )
	{
		if ( text == null )
		{
			// A null text is replaced by this class's name, so paint and getPreferredSize never
			// see null text.
			text = this.getClass().getName();
		}
		this.text = text;
		repaint();
	}

	public String getText()
	{
		return text;
	}

	public void setDisplayMode( int mode )
	{
		if ( mode != displayMode )
		{
			displayMode = mode;
            repaint();
		}
	}

	public int getDisplayMode()
	{
		return displayMode;
	}

	public void setTransparent( boolean transparent )
	{
		if ( this.transparent != transparent )
		{
			this.transparent = transparent;
			repaint();
		}
	}

	public boolean isTransparent()
	{
		return transparent;
	}


    /**
     * An explicit preferred size always wins. If there is none, a non-empty preloaded skin
     * supplies the size. Otherwise the text sets it: width 60 with indent 5 gives 65, and ascent
     * 12 plus descent 4 gives height 16.
     */
    public Dimension getPreferredSize()
    {
       Dimension prefSize = preferredSize;
 
       if ( prefSize == null )
       {
           int width;
           int height;
        
           if ( !m_skin.isEmpty() && m_skin.isPreloaded() ) {
               
               width = m_skin.getWidth();
               height = m_skin.getHeight();
               
           } else {
               FontMetrics fm = getFontMetrics( getFont() );
               width = fm.stringWidth( getText() ) + indent;
               height = fm.getMaxAscent() + fm.getMaxDescent();
           }
           prefSize = new Dimension( width, height);
        }
       return prefSize;
    }

    public void setPreferredSize(Dimension preferredSize)
    {
        // The test compares references. A new Dimension with equal values still invalidates and
        // repaints.
        if (this.preferredSize != preferredSize) {
            this.preferredSize = preferredSize;
             
            invalidateParent();

            repaint();
        }
    }

    public int getIndent()
	{
		return indent;
	}

	/**
	 * Zero and negative values are stored as 0.
	 */
	public void setIndent( int indent )
	{
		if (indent <= 0)
		{
			this.indent = 0;
		}
		else
		{
			this.indent = indent;
		}
		
		Component parent = getParent();
		if (parent != null)
		{
			parent.invalidate();
		}
	}

	/**
	 * AWT's default update clears the area before paint. Calling paint directly skips that clear.
	 */
	public void update( Graphics g )
	{
		paint( g );
	}

	public void paint( Graphics g )
	{
		int iWidth = getSize().width;
		int iHeight = getSize().height;
		int i, j;

		Graphics realGC = g;
		Image buf = createImage( iWidth, iHeight );
		g = buf.getGraphics();

		if ( backgroundImage != null )
		{
			
            switch ( displayMode )
			{
			
            case STRETCH:

				g.drawImage( backgroundImage, 0, 0, iWidth, iHeight, this );
				break;
			
            case TILE:
			default:
				// getWidth and getHeight return -1 while the image size is still unknown. The 40
				// pixel fallback keeps the divisions below from using zero.
				int dx = backgroundImage.getWidth( null );
				int dy = backgroundImage.getHeight( null );

				if (dx <= 0)
				{
					dx = 40;
				}
				if (dy <= 0)
				{
					dy = 40;
				}

				// This is ceiling division. A width of 100 with 40 pixel tiles gives 2 + 1 = 3
				// tiles, and the last one is cut off at the edge.
				int dxCount = (iWidth / dx) + ((iWidth % dx) > 0 ? 1 : 0);
				int dyCount = (iHeight / dy) + ((iHeight % dy) > 0 ? 1 : 0);

				for (i = 0; i < dyCount; ++i)
					for (j = 0; j < dxCount; ++j)
					{
						g.drawImage( backgroundImage, j * dx, i * dy, dx, dy, this );
					}
			}
		}
		// The buffer holds only the background. The text is drawn straight onto the real graphics
		// afterwards.
		realGC.drawImage( buf, 0, 0, null );
		g.dispose();

		g = realGC;
		FontMetrics fm = getFontMetrics( getFont() );
		g.setColor( getForeground() );
		g.setFont( getFont() );
		switch ( alignment )
		{
		case CENTER:
			// The baseline centers the text vertically. With height 20, ascent 12 and descent 4,
			// the baseline is (20 + 12 - 4) / 2 = 14.
			g.drawString( getText(), (iWidth - fm.stringWidth( getText() )) /2 , (iHeight + fm.getMaxAscent() - fm.getMaxDescent()) / 2 );
			break;
		case RIGHT:
			g.drawString( getText(), (iWidth - fm.stringWidth( getText() )) - indent, (iHeight + fm.getMaxAscent() - fm.getMaxDescent()) / 2 );
			break;
		case LEFT:
			g.drawString( getText(), indent, (iHeight + fm.getMaxAscent() - fm.getMaxDescent()) / 2 );
			break;
		default:
			// Any unknown alignment is stored as LEFT the first time the label is painted.
			alignment = LEFT;
			g.drawString( getText(), indent, (iHeight + fm.getMaxAscent() - fm.getMaxDescent()) / 2 );
		}
	}

    protected class LabelSkin extends Skin
    {
        public LabelSkin( String name )
        {
            super( name );
            // declare what images (if any) are part of our skin
            addImagePlaceholder( SkinnableLabel.BACKGROUND_IMAGE );
            // populate the skin from the external specification
            skinManager.populateSkin( this );
        }

    }
}
