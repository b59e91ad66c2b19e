/*
 * Sends one HTTP/1.1 request over a raw socket while presenting the HttpURLConnection API, then
 * reads the reply from the same socket stream. connect writes the request line, the Host header,
 * any extra header text and a blank line, followed by the put buffer if one is set. Header
 * accessors call getHeaders, which connects if needed and reads lines up to the first blank one
 * into an ordered list and a map keyed by lowercase names. The body readers take over the stream
 * after that point, so headers should be loaded first. disconnect closes the socket and clears the
 * header state so it can be loaded again.
 */
package com.cyroro.gems.tool;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HTTPClient extends HttpURLConnection 
  {
  Socket oSock;
  OutputStream oOut;
  ArrayList oHdrs;
  HashMap oKeys;
  /**
   * connect copies this text verbatim after the Host line and adds only the closing blank line, so
   * each header line inside it must end with CRLF.
   */
  String sReqHdr=null;
  byte[] oPutBuffer;

  public static boolean bVerbose=false;

  public HTTPClient(URL oURL)
    {
    super(oURL);
    }

  public void disconnect()
    {
    if (oSock != null)
      {
      try { oSock.close(); } catch (IOException e) {}
      oSock=null;
      oOut=null;
      oKeys=null;
      oHdrs=null;
      }
    }

  public boolean usingProxy()
    {
    return(false);
    }

  public void appendReqHdr(String sReqHdr) throws Exception
    {
    // Replaces any earlier value rather than adding to it.
    this.sReqHdr=sReqHdr;
    }

  public void sendBytes(byte[] oBytes)
       throws IOException
    {
    oOut.write(oBytes,0,oBytes.length);
    }

  public void connect() 
       throws IOException
    {
    // A repeat call does nothing, so getHeaders can call connect even after the caller already
    // has.
    if (oSock != null)
      return;

    InetAddress oIA=InetAddress.getByName(getURL().getHost());
    int nPort;
    // getPort returns -1 when the URL names no port.
    if ((nPort=getURL().getPort())==-1) nPort=80;
    oSock=new Socket(oIA,nPort);
    oOut=oSock.getOutputStream();

    String sHost=getURL().getHost();
    String sHostRec="Host: "+sHost;
    // A non-default port goes into the header, for example "Host: h:8080".
    if (nPort != 80)
      sHostRec += ":"+nPort;

    StringBuffer oSB=new StringBuffer();
    // The whole URL string is used as the request target, not only its path.
    oSB.append(getRequestMethod()+" "+getURL().toString()+" HTTP/1.1\r\n");
    oSB.append(sHostRec+"\r\n");
    if (sReqHdr!=null) oSB.append(sReqHdr);
    oSB.append("\r\n");

    send(oSB.toString());

    if (oPutBuffer != null)
      sendBytes(oPutBuffer);
    }

  public void setPutBuffer(byte[] oPutBuffer)
     throws Exception
    {
    this.oPutBuffer=oPutBuffer;
    // The buffer is only sent from connect, so this must be called before connecting.
    if (oPutBuffer!=null)
      setRequestMethod("POST");
    }
  
  public String getHeaderFieldKey(int n)
    {
    getHeaders();
    String sFld=getHeaderField(n);
    if (sFld == null)
      return(null);
    String[] sParts=getParts(sFld);
    // A line without a key, such as the status line, yields null here.
    return(sParts[0]);
    }

  public String getHeaderField(int n)
    {
    getHeaders();
    // Index 0 holds the status line, because it is the first line recv returns.
    if (n<oHdrs.size())
      return((String)oHdrs.get(n));
    else
      return(null);
    }

  public String getHeaderField(String sKey)
    {
    getHeaders();
    if (sKey==null)
      return(null);
    else
      return((String)oKeys.get(sKey));
    }
      

  public InputStream getInputStream()
    throws IOException
    {
    if (oSock == null)
      throw new IOException("Socket not open");
    return(oSock.getInputStream());
    }

  public String[] getLines()
       throws IOException
    {
    ArrayList oLst=new ArrayList();
    InputStream oIS=getInputStream();
    BufferedReader oBR=new BufferedReader(new InputStreamReader(oIS),4096);
    for(;;)
      {
      String sLine=oBR.readLine();
      if (sLine==null)
        break;
      // Reading also stops early at a line equal to GIO.MARKER, which is left out of the result.
      if (sLine.equals(GIO.MARKER))
        break;
      oLst.add(sLine);
      }
    oBR.close();
    return((String[])oLst.toArray(new String[oLst.size()]));
    }

  public byte[] getBytes()
       throws IOException
    {
    InputStream oIS=getInputStream();
    ByteArrayOutputStream oBAOS=new ByteArrayOutputStream(1024);
    byte[] oBuf=new byte[256];
    for(;;)
      {
      int nRC=oIS.read(oBuf,0,oBuf.length);
      // read returns -1 at end of stream, so the body is everything sent until the server closes
      // the connection.
      if (nRC <= 0)
        return(oBAOS.toByteArray());
      oBAOS.write(oBuf,0,nRC);
      }
    }

  /**
   * Read body using Chunk protocol
   */
  public byte[] getChunkedBytes(boolean bLog)
       throws IOException, Exception
    {
    InputStream oIS=getInputStream();

    ByteArrayOutputStream oBAOS=new ByteArrayOutputStream(1024);

    String sHdr=getHeaderField("transfer-encoding");
    if ("chunked".equals(sHdr))
      {
      for(;;)
        {
        int nSize=getChunkSize(oIS,bLog);
        // A chunk size of zero ends the body.
        if (nSize==0) break;    // EOF
        readChunk(oIS,oBAOS,nSize,bLog);
        confirmCRLF(oIS);
        }
      }
    else
      {
      sHdr=getHeaderField("content-length");
      if (sHdr == null)
        throw new Exception("Cannot determine transfer mode");
      // A value that is not a decimal number makes parseInt throw NumberFormatException.
      int nSize=Integer.parseInt(sHdr.trim());
      if (bLog)
        log("Using Content-Length mode size="+nSize);
      readChunk(oIS,oBAOS,nSize,bLog);
      }

    return(oBAOS.toByteArray());
    }

  private int getChunkSize(InputStream oIS, boolean bLog)
     throws Exception
    {
    StringBuilder oSB=new StringBuilder();
    for(;;)
      {
      int c=oIS.read();
      if (c < 0)
        throw new Exception("Lost chunk size");
      if (c == '\r') continue;
      if (c == '\n')
        {
        if (bLog) log("Chunk "+oSB+" hex bytes");
        // The size line is hexadecimal, so "1a" gives 26 bytes.
        return(Integer.parseInt(oSB.toString(),16));
        }
      oSB.append(""+(char)c);
      }
    }

  private void confirmCRLF(InputStream oIS)
     throws Exception
    {
    int c=oIS.read();
    if (c != '\r')
      throw new Exception("Lost CR");
    c=oIS.read();
    if (c != '\n')
      throw new Exception("Lost LF");
    }

  private void readChunk(InputStream oIS,
                         ByteArrayOutputStream oBAOS,
                         int nSize,
                         boolean bLog)
     throws Exception
    {
    if (nSize < 0)
      throw new Exception("Bad size "+nSize);
    // The buffer holds at most 4096 bytes, so a 10000-byte chunk takes at least three reads.
    byte[] oBuf=new byte[Math.min(nSize,4096)];
    int nRem=nSize;
    while (nRem > 0)
      {
      int nRC=oIS.read(oBuf,0,Math.min(nRem,oBuf.length));
      if (bLog)
        log("Read "+nRC+" bytes, expect="+nRem+" tot="+nSize);
      if (nRC <= 0)
        throw new Exception("Short read "+nRC+" expect="+nRem);
      oBAOS.write(oBuf,0,nRC);
      nRem -= nRC;
      if (nRem == 0)
        break;
      }
    }

  void send(String sMsg)
       throws IOException
    {
    int iMax=sMsg.length();
    for(int i=0;i<iMax;i++)
      {
      // The cast keeps only the low 8 bits of each char, so only single-byte characters are sent
      // intact.
      oOut.write((byte)sMsg.charAt(i));
      }
    }

  public void send(byte[] oBytes)
       throws IOException
    {
    int iMax=oBytes.length;
    for(int i=0;i<iMax;i++)
      oOut.write(oBytes[i]);
    }

  String recv()
       throws IOException
    {
    StringBuffer oSB=new StringBuffer();
    InputStream oIS=getInputStream();
    for(;;)
      {
      int c=oIS.read();
      // End of stream returns whatever was read, so an empty result at end of stream also ends the
      // header loop.
      if (c<0 || c=='\n') break;
      if (c!='\r') oSB.append((char)c);
      }

    return(oSB.toString());
    }

  void getHeaders()
    {
    try
      {
      // Headers are read only once; disconnect resets oHdrs to null so they can be read again.
      if (oHdrs!=null) return;
      oKeys=new HashMap();
      oHdrs=new ArrayList();
      connect();
      for(;;)
        {
        String sHdr=recv();
        if (sHdr.length()==0)
          break;
        oHdrs.add(sHdr);
        String[] sParts=getParts(sHdr);
        if (sParts[0]!=null)
          oKeys.put(sParts[0],sParts[1]);
        }
      log("getHeaders loaded:"+oKeys.size()+" headers");
      }
    catch (IOException e)
      { log("getHeaders failed:"+e); }
    }

  String[] getParts(String sHdr)
    {
    int nSep=sHdr.indexOf(':');
    // A colon in the first position is treated the same as no colon.
    if (nSep<=0) return(new String[] {null,sHdr.trim()});
    String sKey=sHdr.substring(0,nSep).toLowerCase();
    String sFld=sHdr.substring(nSep+1).trim();
    return(new String[] {sKey,sFld});
    }

  void log(String sMsg)
    {
    // bVerbose is static, so it switches logging for every instance.
    if (bVerbose) System.out.println(sMsg);
    }
  }
