/*
 * Parses an application information table section into media3 Metadata. decode checks the first
 * byte, then tryReadMetaData walks the table's application entries and their nested descriptors.
 * For each entry it keeps a name and a file name when both are present, and it returns null when
 * nothing usable is found.
 */
package media.dvb;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;

import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DvbAppInfoDecoder extends SimpleMetadataDecoder {
    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        byte data = (byte) buffer.get();
        // 0x74 is the table id of an application information table
        if(data == 116){
            // The bit array wraps the whole backing array up to the limit, so reading restarts at
            // byte 0 and the first 12 skipped bits include the table id byte just read.
            return tryReadMetaData(new ParsableBitArray(buffer.array(), buffer.limit()));
        }
        return null;
    }


    private static Metadata tryReadMetaData(ParsableBitArray data){
        data.skipBits(12);
        final int appInfoTableLength = data.readBits(12);
        // This keeps the last four bytes of the table out of the entry loop. For example, if the
        // position is 3 after the length and the length is 40, the loop stops at byte 39.
        final int end = data.getBytePosition() + appInfoTableLength - 4;

        data.skipBits(44);
        final int descriptorsLength = data.readBits(12);
        // Descriptors at table level are skipped whole, using their 12-bit length.
        data.skipBytes(descriptorsLength);

        data.skipBits(16);

        ArrayList<AppInfoTable> infoTables = new ArrayList<>();
        while(data.getBytePosition() < end){
            data.skipBits(48);
            final int applicationId = data.readBits(8);
            data.skipBits(4);
            final int applicationDescriptorLength = data.readBits(12);
            final int descriptorEnd = data.getBytePosition() + applicationDescriptorLength;
            String name = null;
            String fontFileName = null;
            // Each descriptor is an 8-bit tag and an 8-bit length, followed by a body that is read
            // only for tags 0x02 and 0x15.
            while(data.getBytePosition() < descriptorEnd){
                final int descriptorTag = data.readBits(8);
                final int applicationProfileLength = data.readBits(8);
                final int profileEnd = data.getBytePosition() + applicationProfileLength;
                if(descriptorTag == 0x02){
                    final int protocolId = data.readBits(16);
                    data.skipBits(8);
                    if(protocolId == 3){
                        // When protocol id is 3, each pass reads a length-prefixed name and then a
                        // count, and skips that many length-prefixed byte runs. A later pass
                        // overwrites an earlier name.
                        while(data.getBytePosition() < profileEnd){
                            final int idenifierLength = data.readBits(8);
                            name = data.readBytesAsString(idenifierLength, StandardCharsets.US_ASCII);
                            final int versionLength = data.readBits(8);
                            for (int count = 0; count < versionLength; count++) {
                                data.skipBytes(data.readBits(8));
                            }
                        }
                    }
                }else if(descriptorTag == 0x15){
                    fontFileName = data.readBytesAsString(applicationProfileLength, StandardCharsets.US_ASCII);
                }
                // The position is jumped to the descriptor's declared end whatever was actually
                // read, so unknown tags and partly read bodies stay aligned.
                data.setPosition(profileEnd * 8);
            }
            data.setPosition(descriptorEnd * 8);

            // Entries lacking either string are dropped but still consumed, because the position
            // was already moved past them.
            if(name == null || fontFileName == null){
                continue;
            }


            infoTables.add(new AppInfoTable(applicationId, name + fontFileName));
        }
        return !infoTables.isEmpty() ? new Metadata(infoTables) : null;
    }
}
