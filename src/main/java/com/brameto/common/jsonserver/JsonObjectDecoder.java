package com.brameto.common.jsonserver;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Cuts the stream into JSON objects: from a '{' to its matching '}', counting braces outside
 * string literals. Anything between objects (whitespace, CR/LF, NUL) is skipped; an object that
 * does not close within MAX_OBJECT_LENGTH bytes is dropped. Each object is emitted as its UTF-8
 * text.
 */
public class JsonObjectDecoder extends FrameDecoder {

    static final int MAX_OBJECT_LENGTH = 1024 * 1024;

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buf) {
        while (buf.readable() && buf.getByte(buf.readerIndex()) != '{') {
            buf.skipBytes(1);
        }
        int start = buf.readerIndex();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = start; i < buf.writerIndex(); i++) {
            byte c = buf.getByte(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                String text = buf.toString(start, i + 1 - start, StandardCharsets.UTF_8);
                buf.readerIndex(i + 1);
                return text;
            }
        }
        if (buf.readableBytes() > MAX_OBJECT_LENGTH) {
            buf.skipBytes(1);
        }
        return null;
    }
}
